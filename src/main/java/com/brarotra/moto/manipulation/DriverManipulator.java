/*
 * Turns touches into engine commands for the player's bike and moves the camera ahead of it on
 * each update. Touches with y below 80% of screen height pick brake, accelerate or stop by
 * horizontal zone, and lifting a touch stops the engine. setCar must be called before input has
 * any effect, and setBoundary must be given the level bounds before the camera clamp is
 * meaningful. RagdollManipulator reuses this camera and clamp.
 */
package com.brarotra.moto.manipulation;

import com.brarotra.framework.Manipulator;
import com.brarotra.framework.graphics.Camera2D;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.game.GameManager;

import javax.microedition.khronos.opengles.GL10;

public class DriverManipulator extends Manipulator
{
	/**
	 * The left 30% of the width brakes and the right 30% accelerates; the middle 40% stops the
	 * engine.
	 */
	public static final float breakThreshold = 0.3f * GraphicsManager.screenWidth();
	public static final float accelerateThreshold = GraphicsManager.screenWidth() - breakThreshold;
	public static final float yThreshold = GraphicsManager.screenHeight(0.80f);
	
	public static final Camera2D camera = GraphicsManager.getInstance().getCamera();
	
	public static final DriverManipulator instance = new DriverManipulator();
	private DriverManipulator()
	{
		setPriority(Renderable.PRIORITY.MIDDLE);
	}

	private MotoCar car;
	private float carSpeedXThreshold = MotoCar.maxSpeed * 0.2f;
	
	private final float cameraOffsetX = 0.4f * GraphicsManager.screenWidth();
	private final float cameraOffsetY = - 0.1f * GraphicsManager.screenHeight();
	
	private float cameraMinX;
	private float cameraMaxX;
	private float cameraMinY;
	private float cameraMaxY;

	@Override
	public void render(GL10 gl, float elapsedTime)
	{

	}

	@Override
	public void finish()
	{
		car = null;
	}

	@Override
	protected void updateInternal(float elapsedTime)
	{
		if(car == null)
			return;

		float speedX = car.getSpeedX();
		float speedY = car.getSpeedY();
		// The camera leads the bike in proportion to horizontal speed, capped at cameraOffsetX
		// once speed passes 20% of maxSpeed either way. At half that threshold the lead is 0.2 of
		// the screen width.
		float offsetX = speedX > carSpeedXThreshold ? cameraOffsetX : (speedX < -carSpeedXThreshold ? -cameraOffsetX : speedX / carSpeedXThreshold * cameraOffsetX);
		// Positive vertical speed raises the offset by a tenth of the speed; negative speed adds
		// nothing.
		float offsetY = cameraOffsetY + (speedY > 0 ? 0.1f * speedY : 0);
		float targetX = car.getX() + offsetX;
		float targetY = car.getY() + offsetY;
		targetX = Math.max(cameraMinX, Math.min(cameraMaxX, targetX));
		targetY = Math.max(cameraMinY, Math.min(cameraMaxY, targetY));
		
		camera.follow(targetX, targetY, 5f * elapsedTime);
	}
	

	public float constrainX(float targetX)
	{
		return Math.max(cameraMinX, Math.min(cameraMaxX, targetX));
	}
	
	public float constrainY(float targetY)
	{
		return Math.max(cameraMinY, Math.min(cameraMaxY, targetY));
	}
	
	@Override
	protected void touchDown(int xScreen, int yScreen)
	{
		if(car == null)
			return;
		if(yScreen < yThreshold)
		{
			if(xScreen < breakThreshold)
				car.breakEngine();
			else if(xScreen > accelerateThreshold)
				car.startEngine();
			else
				car.stopEngine();
		}
	}

	@Override
	protected void touchMove(int xScreen, int yScreen)
	{

	}

	@Override
	protected void touchUp(int xScreen, int yScreen)
	{
		if(car != null)
			car.stopEngine();
	}
	
	public void setCar(MotoCar car)
	{
		this.car = car;
	}
	
	public void setAccelerate(float acc)
	{
		if(car != null && !GameManager.instance.isPausing())
			car.moveMassCenter(acc * 0.18f);
	}
	
	public void setBoundary(float minX, float maxX, float minY, float maxY)
	{
		// Half a screen is taken off each horizontal end, so the camera centre stops where the
		// view edge meets the level bound. Only the lower y bound is shifted.
		cameraMinX = GraphicsManager.screenWidth() * 0.5f + minX;
		cameraMaxX = maxX - GraphicsManager.screenWidth() * 0.5f;
		cameraMinY = minY - GraphicsManager.screenHeight() * 0.5f;
		cameraMaxY = maxY;
	}
}
