/*
 * Holds a draw priority and forwards visibility to GraphicsManager, which keeps the render list.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;

/**
 * Something drawn by the GraphicsManager while visible, without being an entity.
 */
public abstract class AbstractRenderable implements Renderable
{
	private PRIORITY priority = PRIORITY.MIDDLE;

	public void setVisible(boolean isVisible)
	{
		GraphicsManager.getInstance().setVisible(this, isVisible);
	}

	public void setPriority(PRIORITY priority)
	{
		// The field is set before reorder because reorder reads getPriority to find the new slot;
		// while hidden, reorder does nothing.
		this.priority = priority;
		GraphicsManager.getInstance().reorder(this);
	}

	@Override
	public PRIORITY getPriority()
	{
		return priority;
	}
}
