/*
 * Groups buttons for input and fading. hitTest walks the children in the order they were added and
 * stops at the first one hit, and fadeIn and fadeOut pass to every child. Every child must be a
 * ScaleButton, since each one is cast to it.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;

/**
 * Buttons that are hit-tested and faded together. Its children are ScaleButtons.
 */
public class ButtonGroup extends RenderCompositableNode
{
	private Callback triggeredCallback;

	/**
	 * Run after the callback of any button pressed, with that button.
	 */
	public void setTriggeredCallback(Callback callback)
	{
		triggeredCallback = callback;
	}

	/**
	 * Presses the first button hit at the screen point, if it is enabled, and posts Button.
	 * Returns whether a button was pressed.
	 */
	public boolean hitTest(float x, float y)
	{
		for (AbstractUI child : children)
		{
			ScaleButton button = (ScaleButton) child;
			if (button.hitTest(x, y))
			{
				// A disabled button still stops the search, so buttons behind it are not tried.
				if (!button.isEnabled())
					return false;
				// The order is the button's own action, then the group callback, then the Button
				// event.
				button.excute();
				if (triggeredCallback != null)
					triggeredCallback.excute(button);
				EventManager.getInstance().postEvent(EventType.Button);
				return true;
			}
		}
		return false;
	}

	public void fadeIn()
	{
		for (AbstractUI child : children)
			((ScaleButton) child).fadeIn();
	}

	public void fadeOut()
	{
		for (AbstractUI child : children)
			((ScaleButton) child).fadeOut();
	}
}
