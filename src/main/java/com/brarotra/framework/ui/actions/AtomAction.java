/*
 * Base for UI actions. start resets the time and marks the action running, and update adds frame
 * time clamped to wholeActionTime and calls the subclass's action. At the end, update stops the
 * action and calls the callback with bindingUI, which AbstractUI.setAction sets.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

/**
 * A timed change of a UI. While it runs, the node rendering the UI advances it each frame; when
 * its time is used up it stops and runs the bound callback.
 */
public abstract class AtomAction
{
	protected UI bindingUI;
	protected float usedTime;
	protected float wholeActionTime;
	private Callback callback;
	private boolean isRunning;

	public void setBindingUI(UI ui)
	{
		bindingUI = ui;
	}

	/**
	 * Run with the bound UI when the action ends.
	 */
	public void bindCallback(Callback callback)
	{
		this.callback = callback;
	}

	public void start()
	{
		usedTime = 0;
		isRunning = true;
	}

	public boolean isRunning()
	{
		return isRunning;
	}

	public void setUsedTime(float usedTime)
	{
		this.usedTime = usedTime;
	}

	public void setWholeActionTime(float wholeActionTime)
	{
		this.wholeActionTime = wholeActionTime;
	}

	public void update(float elapsedTime)
	{
		// With wholeActionTime 1, usedTime 0.9 and a 0.3 frame, usedTime becomes 1, so the last
		// step lands exactly on the end state and the action finishes in this frame.
		usedTime = Math.min(usedTime + elapsedTime, wholeActionTime);
		action(elapsedTime);
		if (usedTime >= wholeActionTime)
		{
			// The action is stopped before the callback, so a callback may start it again.
			isRunning = false;
			if (callback != null)
				callback.excute(bindingUI);
		}
	}

	/**
	 * Applies the action at usedTime.
	 */
	protected abstract void action(float elapsedTime);
}
