/*
 * Base of queued events; the type selects which listeners EventManager calls.
 */
package com.brarotra.framework.events;

public abstract class AbstractEvent
{
	private final EventType type;

	public AbstractEvent(EventType type)
	{
		this.type = type;
	}

	public EventType getType()
	{
		return type;
	}
}
