/*
 * Something GraphicsManager draws each frame; if its priority changes while visible, reorder must
 * follow.
 */
package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

public interface Renderable
{
	/**
	 * Drawing order: LOWEST first, HIGHEST last.
	 */
	public static enum PRIORITY
	{
		LOWEST, LOW, MIDDLE, HIGH, HIGHEST
	}

	public void render(GL10 gl, float elapsedTime);

	public PRIORITY getPriority();
}
