/*
 * Wraps a jbox2d revolute joint that jointBodies creates in PhysicsManager's world. The motor
 * methods and getJointSpeed act on that joint and so need jointBodies first, and removeJoint
 * destroys it and may be called repeatedly.
 */
package com.brarotra.framework.physics;

import com.box2d.b2Body;

import org.jbox2d.dynamics.joints.RevoluteJointDef;

/**
 * Pins two bodies together at a point they turn about; its motor drives or brakes the turn.
 */
public class RevoluteJoint
{
	private org.jbox2d.dynamics.joints.RevoluteJoint joint;

	/**
	 * The anchor is in screen units; the angle limit (radians) is on only when lower != upper.
	 */
	public void jointBodies(b2Body bodyA, b2Body bodyB, float anchorX, float anchorY, float lower, float upper)
	{
		RevoluteJointDef def = new RevoluteJointDef();
		def.initialize(bodyA.getJBox2DBody(), bodyB.getJBox2DBody(), PhysicsManager.toPhysics(anchorX, anchorY));
		// Angles count from the bodies' relative angle at creation, and passing 0, 0 leaves the
		// joint free to turn.
		def.enableLimit = lower != upper;
		def.lowerAngle = lower;
		def.upperAngle = upper;
		joint = (org.jbox2d.dynamics.joints.RevoluteJoint) PhysicsManager.instance.world.createJoint(def);
	}

	/**
	 * The motor is off until this is called with true; speed and torque pass to jbox2d
	 * unconverted.
	 */
	public void EnableMotor(boolean flag)
	{
		joint.enableMotor(flag);
	}

	public void SetMotorSpeed(float speed)
	{
		joint.setMotorSpeed(speed);
	}

	public void SetMaxMotorTorque(float torque)
	{
		joint.setMaxMotorTorque(torque);
	}

	/**
	 * Angular speed of body B relative to body A.
	 */
	public float getJointSpeed()
	{
		return joint.getJointSpeed();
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
