/*
 * Wraps one GL buffer object. fillBufferData creates it on first use and uploads the floats; the
 * prepare methods point the vertex or texture-coordinate array at it, two floats per entry. Every
 * method unbinds afterwards, so later client-side arrays are not read as offsets into this buffer.
 */
package com.brarotra.framework.graphics.hardware;

import com.brarotra.framework.graphics.GraphicsManager;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Two-component float vertices kept in a GL buffer object.
 */
public class HardwareVertexBuffer
{
	private final int[] bufferId = new int[1];

	public void fillBufferData(GL11 gl, FloatBuffer buffer, int usage)
	{
		if (bufferId[0] == 0)
			gl.glGenBuffers(1, bufferId, 0);
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId[0]);
		// The size in bytes is capacity times 4, so the buffer's whole capacity is uploaded.
		gl.glBufferData(GL11.GL_ARRAY_BUFFER, buffer.capacity() * Float.BYTES, buffer, usage);
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
	}

	public void prepareVertexPointer(GL11 gl)
	{
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId[0]);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
	}

	public void prepareTexCoordPointer(GL11 gl)
	{
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId[0]);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
	}

	public void dispose()
	{
		GraphicsManager.getInstance().getGL11().glDeleteBuffers(1, bufferId, 0);
		// Reset to 0, so the next fill generates a new buffer.
		bufferId[0] = 0;
	}
}
