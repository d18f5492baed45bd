/*
 * Wraps one JBox2D mouse joint at a time: createJoint replaces any earlier joint, setTarget moves
 * the target while a joint exists, and removeJoint destroys the joint and forgets it. Positions
 * come in screen units and are converted by PhysicsManager.
 */
package com.brarotra.framework.physics;

import com.box2d.b2Body;

import org.jbox2d.dynamics.joints.MouseJointDef;

/**
 * Pulls a body towards a target point like a spring, as a finger dragging it.
 */
public class MouseJoint
{
	private org.jbox2d.dynamics.joints.MouseJoint joint;

	/**
	 * Grabs body at (x, y) in screen units; replaces a joint made before.
	 */
	public void createJoint(b2Body body, float x, float y, float maxForce, float frequencyHz, float dampingRatio)
	{
		removeJoint();
		MouseJointDef def = new MouseJointDef();
		// JBox2D wants a body A; the ground stays put.
		def.bodyA = PhysicsManager.instance.getGroundBody().getJBox2DBody();
		def.bodyB = body.getJBox2DBody();
		def.target.set(PhysicsManager.toPhysics(x, y));
		def.maxForce = maxForce;
		def.frequencyHz = frequencyHz;
		def.dampingRatio = dampingRatio;
		joint = (org.jbox2d.dynamics.joints.MouseJoint) PhysicsManager.instance.world.createJoint(def);
		// A sleeping body would not respond to the new joint until it was woken.
		def.bodyB.setAwake(true);
	}

	public void setTarget(float x, float y)
	{
		if (joint != null)
			joint.setTarget(PhysicsManager.toPhysics(x, y));
	}

	public void removeJoint()
	{
		if (joint != null)
		{
			PhysicsManager.instance.destroyJoint(joint);
			// Nulling the field makes further removeJoint and setTarget calls do nothing.
			joint = null;
		}
	}
}
