/*
 * A linear move between two relative positions set with setStart and setEnd, driven by
 * AtomAction's clamped time.
 */
package com.brarotra.framework.ui.actions;

/**
 * Moves the UI in a straight line from start to end at an even speed.
 */
public class MoveAction extends AtomAction
{
	private float startX, startY;
	private float endX, endY;

	public void setStart(float x, float y)
	{
		startX = x;
		startY = y;
	}

	public void setEnd(float x, float y)
	{
		endX = x;
		endY = y;
	}

	public void moveToStart()
	{
		bindingUI.setPosition(startX, startY);
	}

	@Override
	protected void action(float elapsedTime)
	{
		// Start (0, 0), end (100, 50), a whole time of 2 and a used time of 0.5 give rate 0.25 and
		// position (25, 12.5).
		float rate = usedTime / wholeActionTime;
		bindingUI.setPosition(startX + (endX - startX) * rate, startY + (endY - startY) * rate);
	}
}
