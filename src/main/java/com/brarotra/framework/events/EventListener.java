/*
 * Callback that EventManager calls on the GL thread for each dispatched event of a subscribed
 * type.
 */
package com.brarotra.framework.events;

public interface EventListener
{
	public void HandleEvent(AbstractEvent e);
}
