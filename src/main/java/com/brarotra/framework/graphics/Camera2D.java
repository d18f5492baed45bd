/*
 * Maps between world and screen for the 2D view: apply builds the model view, screenToWorld
 * inverts it for touches, and cached bounds let isInScreen cull. Bounds are recomputed from the
 * current screen size on every move or zoom change, so bounds computed before
 * GraphicsManager.setGL see a zero size.
 */
package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * The world point at the screen centre, and the zoom: at zoom 2 the screen shows twice the world
 * width.
 */
public class Camera2D
{
	private float x, y;
	private float zoom = 1;
	private boolean isUpdateBounds = true;
	/**
	 * World rectangle seen on screen; top is the smaller y, since y grows downward.
	 */
	private float left, top, right, bottom;

	public void setCamera(float x, float y)
	{
		this.x = x;
		this.y = y;
		updateBounds();
	}

	public void setCameraX(float x)
	{
		setCamera(x, y);
	}

	public float getCameraX()
	{
		return x;
	}

	public float getCameraY()
	{
		return y;
	}

	public void setZoom(float zoom)
	{
		this.zoom = zoom;
		updateBounds();
	}

	/**
	 * Moves rate of the way to the target; 1 or more jumps there.
	 */
	public void follow(float targetX, float targetY, float rate)
	{
		rate = Math.min(rate, 1);
		// Example: from x 0 toward 100 at rate 0.1, x becomes 10, then 19 on the next call.
		setCamera(x + (targetX - x) * rate, y + (targetY - y) * rate);
	}

	/**
	 * While off, the bounds that isInScreen tests stay where they were.
	 */
	public void setUpdateBounds(boolean isUpdateBounds)
	{
		this.isUpdateBounds = isUpdateBounds;
		updateBounds();
	}

	private void updateBounds()
	{
		if (!isUpdateBounds)
			return;
		// Example: a screen 800 wide at zoom 2 gives halfWidth 800, so camera x 500 sees from -300
		// to 1300.
		float halfWidth = GraphicsManager.screenWidth() * 0.5f * zoom, halfHeight = GraphicsManager.screenHeight() * 0.5f * zoom;
		left = x - halfWidth;
		right = x + halfWidth;
		top = y - halfHeight;
		bottom = y + halfHeight;
	}

	public boolean isInScreen(float minX, float minY, float maxX, float maxY)
	{
		// Overlap test with edges included.
		return maxX >= left && minX <= right && maxY >= top && minY <= bottom;
	}

	public boolean isInScreen(float x, float y, float radius)
	{
		return isInScreen(x - radius, y - radius, x + radius, y + radius);
	}

	public float screenToWorldX(int screenX)
	{
		// Example: screen 800 wide, zoom 2, camera x 500; screenX 600 gives 500 + 200 * 2 = 900.
		return x + (screenX - GraphicsManager.screenWidth() * 0.5f) * zoom;
	}

	public float screenToWorldY(int screenY)
	{
		return y + (screenY - GraphicsManager.screenHeight() * 0.5f) * zoom;
	}

	/**
	 * Sets the model view so world points land on the screen.
	 */
	public void apply(GL10 gl)
	{
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Read the steps from last to first: shift the world so the camera point sits at the
		// origin, scale by 1/zoom, then move the origin to the screen centre. This is the inverse
		// of screenToWorld.
		gl.glTranslatef(GraphicsManager.screenWidth() * 0.5f, GraphicsManager.screenHeight() * 0.5f, 0);
		gl.glScalef(1 / zoom, 1 / zoom, 1);
		gl.glTranslatef(-x, -y, 0);
	}
}
