/*
 * Adds a slide to the scaled button. fadeIn shows the button, resets its scale and plays moveIn
 * from the start point to the stay point. fadeOut plays moveOut back the other way, and that
 * action's callback hides the button only once the slide ends. setMovingInfo and setMovingTime
 * give both actions their points and time, so call them before the first fade.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;

/**
 * A button that slides in from its start to where it stays, and back out. It is hidden until it
 * fades in.
 */
public class MovingButton extends ScaleButton
{
	private MoveAction moveIn = new MoveAction();
	private MoveAction moveOut = new MoveAction();

	public MovingButton()
	{
		isShown = false;
		moveOut.bindCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				// Hiding waits for the slide out to finish, so the button stays drawn and can
				// still be hit while it moves away.
				isShown = false;
			}
		});
	}

	public void setMovingInfo(float startX, float startY, float stayX, float stayY)
	{
		moveIn.setStart(startX, startY);
		moveIn.setEnd(stayX, stayY);
		moveOut.setStart(stayX, stayY);
		moveOut.setEnd(startX, startY);
	}

	public void setMovingTime(float time)
	{
		moveIn.setWholeActionTime(time);
		moveOut.setWholeActionTime(time);
	}

	@Override
	public void fadeIn()
	{
		super.fadeIn();
		setAction(moveIn);
		moveIn.moveToStart();
		startAction();
	}

	/**
	 * Slides back to the start and hides there.
	 */
	@Override
	public void fadeOut()
	{
		setAction(moveOut);
		startAction();
	}
}
