/*
 * A SingleTap event; use Camera2D.screenToWorldX and screenToWorldY to get world positions from
 * its coordinates.
 */
package com.brarotra.framework.events;

/**
 * A short touch: down and up close together, in screen pixels.
 */
public class TapEvent extends AbstractEvent
{
	private final float x, y;

	public TapEvent(float x, float y)
	{
		super(EventType.SingleTap);
		this.x = x;
		this.y = y;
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
