/*
 * Base for input-driven controllers that are also drawn. processTouch maps MotionEvent actions to
 * touchDown, touchMove and touchUp, and update forwards to updateInternal; both are guarded by the
 * stop flag. A cancel is treated as an up, so a gesture always ends, and other actions are
 * ignored.
 */
package com.brarotra.framework;

import android.view.MotionEvent;

import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.touch.TouchManager;

/**
 * A renderable that turns touches into control. While stopped it neither updates nor takes
 * touches.
 */
public abstract class Manipulator extends AbstractRenderable implements TouchManager.TouchProcessor
{
	/**
	 * False by default, so a new manipulator runs at once.
	 */
	private boolean isStoped;

	public void setStoped(boolean isStoped)
	{
		this.isStoped = isStoped;
	}

	public void update(float elapsedTime)
	{
		if (!isStoped)
			updateInternal(elapsedTime);
	}

	@Override
	public void processTouch(int action, int x, int y)
	{
		if (isStoped)
			return;
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchUp(x, y);
			break;
		}
	}

	protected abstract void updateInternal(float elapsedTime);

	protected abstract void touchDown(int xScreen, int yScreen);

	protected abstract void touchMove(int xScreen, int yScreen);

	protected abstract void touchUp(int xScreen, int yScreen);

	public abstract void finish();
}
