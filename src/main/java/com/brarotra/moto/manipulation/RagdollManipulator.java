/*
 * Lets the player drag a ragdoll's body with a mouse joint while the camera tracks its head.
 * setRagdoll must run before any touch or update, because it sets the body and the joint's force
 * limit; finish drops both references. Drag targets and camera targets are clamped with
 * DriverManipulator's boundaries, so neither leaves the level's camera range.
 */
package com.brarotra.moto.manipulation;

import com.brarotra.framework.Manipulator;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.physics.MouseJoint;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.entities.ragdolls.Piece;
import com.brarotra.moto.entities.ragdolls.Ragdoll;

import javax.microedition.khronos.opengles.GL10;

public class RagdollManipulator extends Manipulator
{
	private static final float touchThreshold = GraphicsManager.screenHeight(0.15f);
	
	public static final RagdollManipulator instance = new RagdollManipulator();
	private RagdollManipulator()
	{
		setPriority(Renderable.PRIORITY.HIGHEST);
	}
	
	private MouseJoint mouseJoint = new MouseJoint();
	private Ragdoll ragdoll;
	private Piece body;
	private float maxForce;
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{

	}

	@Override
	public void finish()
	{
		ragdoll = null;
		body = null;
	}
	
	@Override
	protected void updateInternal(float elapsedTime)
	{
		float headX = DriverManipulator.instance.constrainX(ragdoll.getHeadX());
		float headY = DriverManipulator.instance.constrainY(ragdoll.getHeadY());
		// This uses a fixed follow factor, unlike DriverManipulator's, which scales with frame
		// time.
		DriverManipulator.camera.follow(headX, headY, 0.1f);
	}

	@Override
	protected void touchDown(int xScreen, int yScreen)
	{
		if(ragdoll == null)
			return;
		float x = DriverManipulator.camera.screenToWorldX(xScreen);
		float y = DriverManipulator.camera.screenToWorldY(yScreen);
		// A grab starts only when the touch lands within touchThreshold of the body on both axes.
		if(Math.abs(x - body.getX()) < touchThreshold
				&& Math.abs(y - body.getY()) < touchThreshold)
		{
			mouseJoint.createJoint(body.getBody(), body.getX(), body.getY(), maxForce, 10f, 0.7f);
		}
	}

	@Override
	protected void touchMove(int xScreen, int yScreen)
	{
		// Targets are clamped, so the body cannot be dragged past the camera's range.
		float x = DriverManipulator.instance.constrainX(DriverManipulator.camera.screenToWorldX(xScreen));
		float y = DriverManipulator.instance.constrainY(DriverManipulator.camera.screenToWorldY(yScreen));
		mouseJoint.setTarget(x, y);
	}

	@Override
	protected void touchUp(int xScreen, int yScreen)
	{
		mouseJoint.removeJoint();
	}
	
	public void setRagdoll(Ragdoll ragdoll)
	{
		this.ragdoll = ragdoll;
		body = ragdoll.getBody();
		// The force limit is three times the ragdoll's weight: mass 2 with gravity 10 gives 60.
		maxForce = ragdoll.getMass() * PhysicsManager.instance.getGravityY() * 3;
	}
}
