/*
 * Stores a rectangle's centre and size as public floats, with getters for the centre only.
 */
package com.brarotra.framework.math;

/**
 * A rectangle given by its centre and size.
 */
public class Rect
{
	public float x, y, width, height;

	public Rect(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}
}
