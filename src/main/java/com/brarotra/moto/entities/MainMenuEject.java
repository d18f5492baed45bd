package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.AbstractEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.manipulation.DriverManipulator;

/**
 * Main-menu animation that keeps throwing a motorbike across the screen. Each update counts a
 * timer down; when the current car is no longer active or the timer goes below zero, it deletes
 * the car, clears physics contacts and pending events, and creates a new car for
 * DriverManipulator. The new car is launched with a random direction and spin from either the left
 * edge or the right edge. Since waitTime starts at 0, the first update launches a car at once.
 */
public class MainMenuEject extends AbstractEntity {
	private MotoCar motoCar;
	
	private float waitTime = 0.0f;
	private final float velocityBottom = GraphicsManager.screenWidth(0.7f);
	private final float velocityTop = GraphicsManager.screenWidth(0.4f);

	public MainMenuEject() {
		DriverManipulator.camera.setCamera(GraphicsManager.screenWidth(0.5f), GraphicsManager.screenHeight(0.5f));
	}
	
	@Override
	public void update(float elapsedTime) {
		waitTime -= elapsedTime;
		if (motoCar != null && !motoCar.isActive())
			ejectCar();
		else if (waitTime < 0)
			ejectCar();
	}
	
	private void ejectCar() {
		if (motoCar != null)
			motoCar.delete();
		// Contacts and pending events are cleared before the new car exists, so nothing left from
		// the old car reaches it.
		PhysicsManager.instance.clearContacts();
		EventManager.getInstance().cancelAllEvents();
		
		motoCar = new MotoCar(null, null, GraphicsManager.screenWidth(200), GraphicsManager.screenHeight(200));
		DriverManipulator.instance.setCar(motoCar);
		if (MathUtils.randomInt(2) == 0)
			ejectFromDown();
		else ejectFromTop();
		// Each launch allows the car 10 units of elapsed time before it is replaced.
		waitTime = 10;
	}
	
	private void ejectFromDown() {
		// position
		float x = -MotoCar.wheelRadius * 4;
		float y = GraphicsManager.screenHeight(1.1f);
		
		// linear velocity
		float angle = MathUtils.random(-1.4137167f, -0.5235989f);
		// Spin is random, up to one full turn per time unit in either direction.
		float angleV = MathUtils.random(-6.2831855f, 6.2831855f);
		motoCar.eject(x, y, velocityBottom * (float)Math.cos(angle), velocityBottom * (float)Math.sin(angle), angleV);
	}
	
	private void ejectFromTop() {
		// position
		float x = GraphicsManager.screenWidth() + MotoCar.wheelRadius * 4;
		float y = GraphicsManager.screenHeight(-0.1f);
		
		// linear velocity
		float angle = MathUtils.random(2.8797934f, 3.7699113f);
		float angleV = MathUtils.random(-6.2831855f, 6.2831855f);
		motoCar.eject(x, y, velocityTop * (float)Math.cos(angle), velocityTop * (float)Math.sin(angle), angleV);
	}
}
