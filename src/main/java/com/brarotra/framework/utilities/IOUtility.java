/*
 * Builds float buffers for OpenGL calls; it has one static helper and no state.
 */
package com.brarotra.framework.utilities;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class IOUtility
{
	/**
	 * A direct buffer in native order, as GL wants, holding the values from position 0.
	 */
	public static FloatBuffer createFloatBuffer(float[] values)
	{
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		// put leaves the position after the last value, so rewinding to 0 lets GL read from the
		// first value.
		buffer.position(0);
		return buffer;
	}
}
