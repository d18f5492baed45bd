// Stand-in for the native Box2D binding's contact wrapper, backed by JBox2D.
package com.box2d;

/**
 * What a contact was when it was collected: its point and normal impulse, in physics units.
 */
public class b2ContactWrapper
{
	private final float touchX, touchY, normalImpulse;

	public b2ContactWrapper(float touchX, float touchY, float normalImpulse)
	{
		this.touchX = touchX;
		this.touchY = touchY;
		this.normalImpulse = normalImpulse;
	}

	public float getTouchX()
	{
		return touchX;
	}

	public float getTouchY()
	{
		return touchY;
	}

	public float getNormalImpulse()
	{
		return normalImpulse;
	}
}
