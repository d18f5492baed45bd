package com.brarotra.ndk.graphics;

import com.brarotra.ndk.JNILibrary;

/**
 * Stand-in for the native frame animation: steps through the frames registered with
 * JNILibrary.setAnimationData, one every change time.
 */
public class SequentialSprite extends Sprite2D
{
	private int frameCount = 1;
	private int frame;
	private float changeTime, timeLeft;
	private boolean isLoop = true, isStopped;

	@Override
	public void setTexId(int id)
	{
		super.setTexId(id);
		frameCount = JNILibrary.getFrameCount(id);
	}

	public void setChangeTime(float changeTime)
	{
		this.changeTime = changeTime;
		timeLeft = changeTime;
	}

	public void setLoop(boolean isLoop)
	{
		this.isLoop = isLoop;
	}

	public void setStop(boolean isStopped)
	{
		this.isStopped = isStopped;
	}

	/**
	 * True once a sprite that does not loop has shown its last frame.
	 */
	public boolean isStopped()
	{
		return isStopped;
	}

	@Override
	public void render(float elapsedTime)
	{
		record(texture.getName() + "#" + frame, x, y, width, height, angle);
		if (isStopped)
			return;
		timeLeft -= elapsedTime;
		if (timeLeft <= 0)
		{
			timeLeft += changeTime;
			if (frame < frameCount - 1)
				++frame;
			else if (isLoop)
				frame = 0;
			else
				isStopped = true;
		}
	}
}
