/*
 * Stores event types in a list and applies EventManager's add or remove for each one. Adding a
 * type twice is harmless, since each type's listeners form a set.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import java.util.ArrayList;

/**
 * Remembers event types so that a listener can join or leave all of them at once.
 */
public class EventListenerUtil
{
	private final ArrayList<EventType> types = new ArrayList<EventType>();

	public void addEventType(EventType type)
	{
		types.add(type);
	}

	public void addListener(EventListener listener)
	{
		// Uses the types held now; a later addEventType does not reach an existing subscription.
		for (EventType type : types)
			EventManager.getInstance().addListener(type, listener);
	}

	public void removeListener(EventListener listener)
	{
		for (EventType type : types)
			EventManager.getInstance().removeListener(type, listener);
	}
}
