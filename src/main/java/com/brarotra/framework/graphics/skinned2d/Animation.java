/*
 * A named sequence of poses read from the model's XML, with frames in file order.
 */
package com.brarotra.framework.graphics.skinned2d;

public class Animation
{
	public final String name;
	private final JointFrame[] frames;

	Animation(String name, JointFrame[] frames)
	{
		this.name = name;
		this.frames = frames;
	}

	public JointFrame[] getFrames()
	{
		return frames;
	}
}
