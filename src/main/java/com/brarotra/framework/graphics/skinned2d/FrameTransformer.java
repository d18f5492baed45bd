/*
 * Drives SkinnedModel2D.setPose over time. play stores the two frames and the duration; update
 * advances time and turns it into a blend rate, which stops at 1 once the duration is reached.
 */
package com.brarotra.framework.graphics.skinned2d;

/**
 * Blends a model's joints from one frame to another over time.
 */
public class FrameTransformer
{
	private final SkinnedModel2D model;
	/**
	 * The frame blended from; null until the first play and after reset().
	 */
	public JointFrame start;
	private JointFrame end;
	private float time;
	private float duration;

	public FrameTransformer(SkinnedModel2D model)
	{
		this.model = model;
	}

	public void reset()
	{
		start = null;
		end = null;
	}

	/**
	 * Snaps the joints to frame at once.
	 */
	public void play(JointFrame frame)
	{
		play(frame, frame, 0);
		model.setPose(frame, frame, 1);
	}

	/**
	 * Blends from one frame to the other in seconds; the frames are read, not copied, while
	 * blending.
	 */
	public void play(JointFrame from, JointFrame to, float seconds)
	{
		start = from;
		end = to;
		time = 0;
		duration = seconds;
	}

	/**
	 * Advances the blend by dt seconds and applies it to the model's joints.
	 */
	public void update(float dt)
	{
		if (start == null)
			return;
		time += dt;
		// Example: with duration 0.5, after 0.2 s the rate is 0.4, and from 0.5 s on the pose
		// holds at end. A duration of 0 gives rate 1 at once and never divides.
		model.setPose(start, end, time < duration ? time / duration : 1);
	}
}
