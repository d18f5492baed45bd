/*
 * Builds a physics bridge: createFixedBridge places equal rectangular bricks along the line
 * between two anchors. It chains the bricks, and the two end bodies, with one more revolute joint
 * than there are bricks. The brick array serves activation, mass and disposal, the joint array
 * serves the motor settings, and the handle array is kept for callers. Disposing destroys the
 * bricks only.
 */
package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.resources.AbstractDisposable;

/**
 * A chain of bricks hung between two anchors, joined by revolute joints.
 */
public class Bridge extends AbstractDisposable
{
	private final b2Body[] bricks;
	private final int[] handles;
	private final RevoluteJoint[] joints;

	private Bridge(int count)
	{
		bricks = new b2Body[count];
		handles = new int[count];
		joints = new RevoluteJoint[count + 1];
	}

	/**
	 * count bricks (sizes in screen units) laid evenly on the line from anchor1 to anchor2, the
	 * first pinned to body1 at anchor1, the last to body2 at anchor2. When they are longer than
	 * the gap they overlap, so no gaps open as the joints turn.
	 */
	public static Bridge createFixedBridge(float brickWidth, float brickHeight, b2Body body1, Vector2 anchor1, b2Body body2, Vector2 anchor2, int count, float density, float friction, float restitution)
	{
		Bridge bridge = new Bridge(count);
		// Example: anchors (0, 0) and (100, 0) with count 4 give steps of 25, brick centres at
		// 12.5, 37.5, 62.5 and 87.5, and joints at x = 0, 25, 50, 75 and 100.
		float stepX = (anchor2.X - anchor1.X) / count;
		float stepY = (anchor2.Y - anchor1.Y) / count;
		// Every brick is turned to the line's direction, so its width runs along the bridge.
		float angle = (float) Math.atan2(stepY, stepX);
		for (int i = 0; i < count; i++)
		{
			b2Body brick = PhysicsBodyUtil.createBody(anchor1.X + stepX * (i + 0.5f), anchor1.Y + stepY * (i + 0.5f), angle);
			PhysicsManager.instance.createRect(brick, brickWidth, brickHeight, density, friction, restitution);
			bridge.bricks[i] = brick;
			bridge.handles[i] = b2Body.getCPtr(brick);
		}
		// Joint i sits between brick i - 1 and brick i.
		for (int i = 0; i <= count; i++)
		{
			bridge.joints[i] = new RevoluteJoint();
			bridge.joints[i].jointBodies(i == 0 ? body1 : bridge.bricks[i - 1], i == count ? body2 : bridge.bricks[i],
					anchor1.X + stepX * i, anchor1.Y + stepY * i, 0, 0);
		}
		return bridge;
	}

	/**
	 * Handles of the bricks for JNILibrary.syncData.
	 */
	public int[] getBodyCPtrs()
	{
		return handles;
	}

	public float getBrickMass()
	{
		// All bricks share size and density, so the first one's mass stands for each; this needs
		// at least one brick.
		return bricks[0].GetMass();
	}

	/**
	 * Turns the joint motors on at speed with at most torque: at speed 0 they act as friction.
	 */
	public void setJointMotoTorque(float speed, float torque)
	{
		// This includes the two end joints to body1 and body2.
		for (RevoluteJoint joint : joints)
		{
			joint.EnableMotor(true);
			joint.SetMotorSpeed(speed);
			joint.SetMaxMotorTorque(torque);
		}
	}

	public void setActive(boolean isActive)
	{
		for (b2Body brick : bricks)
			brick.SetActive(isActive);
	}

	/**
	 * Destroying the bricks takes their joints with them.
	 */
	@Override
	protected void disposeInternal()
	{
		for (b2Body brick : bricks)
			PhysicsBodyUtil.destroyBody(brick);
	}
}
