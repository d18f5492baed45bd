package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.AbstractEntity;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.moto.manipulation.DriverManipulator;

import javax.microedition.khronos.opengles.GL10;

/**
 * Camera fly-over of the loaded level. The constructor sets the zoom so 1.3 times the level's
 * height fills the screen height, centres the camera on the level vertically, and starts just left
 * of it. Each update moves the camera right by a fixed step and wraps back to the start once it
 * passes the end.
 */
public class MapVisitor extends AbstractEntity {
	private float startX;
	private float endX;
	private float y;
	private float x;
	private float speed;

	public MapVisitor() {
		// Example: level height 400 on an 800-high screen gives zoom 400 * 1.3 / 800 = 0.65.
		float zoom = GroundManager.instance.getMaxY() - GroundManager.instance.getMinY();
		zoom *= 1.3f;
		zoom /= GraphicsManager.screenHeight();
		startX = GroundManager.instance.getMinX() - GraphicsManager.screenWidth() * zoom * 0.01f;
		// The end lies half a zoomed screen width past the level's right edge.
		endX = GroundManager.instance.getMaxX() + GraphicsManager.screenWidth() * zoom * 0.5f;
		y = GroundManager.instance.getMaxY() + GroundManager.instance.getMinY();
		y *= 0.5f;
		
		x = startX;
		
		DriverManipulator.camera.setZoom(zoom);
		DriverManipulator.camera.setCamera(x, y);
		speed = GraphicsManager.screenWidth() * 1.0f;
	}
	
	@Override
	public void update(float elapsedTime) {
		// The step ignores elapsedTime: it is 1.5% of screen width on every update.
		x += speed * 0.015f;
		if (x > endX)
	    	x = startX;
		DriverManipulator.camera.setCameraX(x);
		GraphicsManager.getInstance().getGL().glEnable(GL10.GL_SCISSOR_TEST);
	}
}
