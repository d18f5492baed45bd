/*
 * Process-wide event bus. Each type maps to an insertion-ordered set of listeners, and posted
 * events go to a queue that dispatchEvents drains in posting order once per frame from the view.
 * Listeners are called in the order they subscribed, and subscribing twice has no effect.
 */
package com.brarotra.framework.events;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;

/**
 * Events are queued when posted and handed to their listeners when the frame loop dispatches them.
 */
public class EventManager
{
	private static final EventManager instance = new EventManager();

	public static EventManager getInstance()
	{
		return instance;
	}

	private final EnumMap<EventType, LinkedHashSet<EventListener>> listeners = new EnumMap<EventType, LinkedHashSet<EventListener>>(EventType.class);
	private ArrayList<AbstractEvent> queue = new ArrayList<AbstractEvent>();

	private EventManager()
	{
		// Every type gets its set up front, so get never returns null in add, remove or dispatch.
		for (EventType type : EventType.values())
			listeners.put(type, new LinkedHashSet<EventListener>());
	}

	public void addListener(EventType type, EventListener listener)
	{
		listeners.get(type).add(listener);
	}

	public void removeListener(EventType type, EventListener listener)
	{
		listeners.get(type).remove(listener);
	}

	public void postEvent(EventType type)
	{
		// An empty anonymous subclass, because AbstractEvent is abstract.
		postEvent(new AbstractEvent(type) {});
	}

	public void postEvent(AbstractEvent event)
	{
		queue.add(event);
	}

	public void cancelAllEvents()
	{
		queue.clear();
	}

	/**
	 * Events posted while dispatching wait for the next call. A listener removed by an earlier
	 * handler does not get the event.
	 */
	public void dispatchEvents()
	{
		// Swapping in a fresh queue before the loop keeps events posted by handlers out of this
		// pass. A cancelAllEvents called from a handler clears only the new queue, not the events
		// being dispatched.
		ArrayList<AbstractEvent> events = queue;
		queue = new ArrayList<AbstractEvent>();
		for (AbstractEvent event : events)
		{
			LinkedHashSet<EventListener> current = listeners.get(event.getType());
			for (EventListener listener : current.toArray(new EventListener[0]))
				if (current.contains(listener))
					listener.HandleEvent(event);
		}
	}
}
