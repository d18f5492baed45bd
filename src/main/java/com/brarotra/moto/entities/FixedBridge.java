/*
 * Renders a physics bridge made of bricks linking two bodies at two anchors. initiate builds the
 * bridge and must run before render, because render uses the bridge directly. Each render checks
 * whether the anchors' bounding box is on screen. If it is, render enables the simulation, copies
 * every brick's native position and angle into the shared sprite, and draws it. Otherwise it only
 * disables the simulation. update and HandleEvent do nothing.
 */
package com.brarotra.moto.entities;

import com.box2d.JNILibrary;
import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.Bridge;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class FixedBridge extends RenderableListenerEntity
{
	/**
	 * Brick height is 2% of the screen height, and bricks are 4.5 times as wide as they are tall.
	 */
	private final static float thick = GraphicsManager.screenHeight() * 0.02f;

	/**
	 * Scratch buffer that syncData fills on each call. Indices 1 to 3 are read as x, y and angle.
	 */
	private static float[] floatData = new float[4];

	private Bridge bridge;

	private float left;
	private float right;
	private float top;
	private float bottom;

	private Sprite2D texture = new Sprite2D(thick * 4.5f, thick);

	public FixedBridge()
	{
		texture.setTexId(R.array.altas2_bridge);
		setVisible(true);
	}

	@Override
	protected void disposeInternal()
	{
		if (bridge != null)
		{
			bridge.dispose();
			bridge = null;
		}
		super.disposeInternal();
	}

	public void initiate(b2Body body1, Vector2 anchor1, b2Body body2, Vector2 anchor2, float density, float friction,
			float restitution)
	{
		// Bounding box of the two anchors, used for the on-screen test.
		left = Math.min(anchor1.X, anchor2.X);
		right = Math.max(anchor1.X, anchor2.X);
		top = Math.min(anchor1.Y, anchor2.Y);
		bottom = Math.max(anchor1.Y, anchor2.Y);

		// Releases any earlier bridge, so initiate can be called again.
		if (bridge != null)
			bridge.dispose();

		// Adds 10% slack to the span. For example, anchors 100 apart with 45-wide bricks give 110
		// / 45 = 2, plus 1, which is 3 bricks.
		final float anchorDistance = Vector2.substract(anchor2, anchor1).getLength() * 1.1f;
		final int nCount = (int) (anchorDistance / getBrickWidth()) + 1;
		bridge = Bridge.createFixedBridge(getBrickWidth(), getBrickHeight(), body1, anchor1, body2, anchor2, nCount,
				density, friction, restitution);

		bridge.setJointMotoTorque(0, bridge.getBrickMass() * 0.1f * PhysicsManager.instance.getGravityY());
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Bricks off screen are not simulated, and their physics is switched back on only when the
		// area becomes visible.
		if (DriverManipulator.camera.isInScreen(left, top, right, bottom))
		{
			bridge.setActive(true);
			for (int bodyCPtr : bridge.getBodyCPtrs())
			{
				JNILibrary.syncData(bodyCPtr, floatData);
				// The entity's position and angle fields are reused per brick, so after the loop
				// they hold the last brick's values.
				position.X = PhysicsManager.physicsToScreen(floatData[1]);
				position.Y = PhysicsManager.physicsToScreen(floatData[2]);
				angle = MathUtils.constrainPi(floatData[3]);
				texture.setPosition(position.X, position.Y, angle);
				texture.render(elapsedTime);
			}
		}
		else
			bridge.setActive(false);
	}

	@Override
	public void update(float elapsedTime)
	{
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
	}

	public float getBrickWidth()
	{
		return texture.getWidth();
	}

	public float getBrickHeight()
	{
		return texture.getHeight();
	}
}
