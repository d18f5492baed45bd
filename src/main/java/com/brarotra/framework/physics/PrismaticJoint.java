/*
 * Wraps a jbox2d prismatic joint. The constructor only records the two bodies, the anchor and the
 * axis; jointBodies builds the joint in PhysicsManager's world and converts lengths from screen to
 * physics units. All other methods act on that joint, so they need jointBodies first, and
 * removeJoint destroys it through PhysicsManager and may be called repeatedly.
 */
package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.math.Vector2;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.PrismaticJointDef;

/**
 * Lets body B slide along an axis of body A; its motor pushes along the axis. Made by jointBodies.
 */
public class PrismaticJoint
{
	private final b2Body bodyA, bodyB;
	private final Vector2 anchor, axis;
	private org.jbox2d.dynamics.joints.PrismaticJoint joint;

	/**
	 * anchor in screen units, axis a direction in the world.
	 */
	public PrismaticJoint(b2Body bodyA, b2Body bodyB, Vector2 anchor, Vector2 axis)
	{
		this.bodyA = bodyA;
		this.bodyB = bodyB;
		// The vectors are kept by reference and read only in jointBodies, so changing them before
		// that call changes the joint.
		this.anchor = anchor;
		this.axis = axis;
	}

	/**
	 * Translation limits and motor speed in screen units; the motor is on.
	 */
	public void jointBodies(float lower, float upper, float maxMotorForce, float motorSpeed)
	{
		PrismaticJointDef def = new PrismaticJointDef();
		// The anchor is converted to physics units; the axis is not, being a direction rather than
		// a length.
		def.initialize(bodyA.getJBox2DBody(), bodyB.getJBox2DBody(), PhysicsManager.toPhysics(anchor.X, anchor.Y), new Vec2(axis.X, axis.Y));
		def.enableLimit = true;
		// Translation is measured along the axis from where body B is at creation, so lower -50
		// and upper 50 let it slide 50 screen units either way.
		def.lowerTranslation = PhysicsManager.screenToPhysics(lower);
		def.upperTranslation = PhysicsManager.screenToPhysics(upper);
		def.enableMotor = true;
		// The force goes in unconverted, unlike the speed and the limits.
		def.maxMotorForce = maxMotorForce;
		def.motorSpeed = PhysicsManager.screenToPhysics(motorSpeed);
		joint = (org.jbox2d.dynamics.joints.PrismaticJoint) PhysicsManager.instance.world.createJoint(def);
	}

	public float getJointTranslation()
	{
		return PhysicsManager.physicsToScreen(joint.getJointTranslation());
	}

	public void SetMaxMotorForce(float force)
	{
		joint.setMaxMotorForce(force);
	}

	public void SetMotorSpeed(float speed)
	{
		joint.setMotorSpeed(PhysicsManager.screenToPhysics(speed));
	}

	public void removeJoint()
	{
		if (joint != null)
		{
			PhysicsManager.instance.destroyJoint(joint);
			joint = null;
		}
	}
}
