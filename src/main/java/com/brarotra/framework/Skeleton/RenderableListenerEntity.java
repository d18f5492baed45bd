/*
 * A renderable entity that also receives events. On dispose it unsubscribes from its types before
 * the base unregisters and hides it, so a deleted entity gets no later events.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

public abstract class RenderableListenerEntity extends RenderableEntity implements EventListener
{
	private final EventListenerUtil eventListenerUtil = new EventListenerUtil();

	public void addEventType(EventType type)
	{
		eventListenerUtil.addEventType(type);
	}

	public void addListener()
	{
		eventListenerUtil.addListener(this);
	}

	public void removeListener()
	{
		eventListenerUtil.removeListener(this);
	}

	@Override
	protected void disposeInternal()
	{
		removeListener();
		super.disposeInternal();
	}
}
