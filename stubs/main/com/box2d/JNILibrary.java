// Stand-in for the native Box2D binding's JNI entry points, backed by JBox2D.
package com.box2d;

import org.jbox2d.dynamics.Body;

public class JNILibrary
{
	/**
	 * data[1], data[2] and data[3] get the x, y and angle of the body behind the handle
	 * (b2Body.getCPtr), in physics units.
	 */
	public static void syncData(int handle, float[] data)
	{
		Body body = b2Body.fromCPtr(handle).getJBox2DBody();
		data[1] = body.getPosition().x;
		data[2] = body.getPosition().y;
		data[3] = body.getAngle();
	}
}
