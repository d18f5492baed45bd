/*
 * Made with the model's joint count; setPose reads angles by joint index, so a frame must come
 * from the model it is used with.
 */
package com.brarotra.framework.graphics.skinned2d;

/**
 * A pose: an angle per joint (indexed in the model's joint order, radians) and an offset of the
 * root pivot in pixels.
 */
public class JointFrame
{
	final float[] angles;
	float offsetX, offsetY;

	JointFrame(int jointCount)
	{
		angles = new float[jointCount];
	}
}
