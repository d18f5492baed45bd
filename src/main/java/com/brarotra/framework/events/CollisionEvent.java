/*
 * Carries two body ids and the contact, so a handler can ask whether its body took part and with
 * which other body.
 */
package com.brarotra.framework.events;

import com.box2d.b2ContactWrapper;

/**
 * A contact between two bodies, known by the ids set on them with SetId.
 */
public class CollisionEvent extends AbstractEvent
{
	private final int idA, idB;
	private final b2ContactWrapper contact;

	public CollisionEvent(EventType type, int idA, int idB, b2ContactWrapper contact)
	{
		super(type);
		this.idA = idA;
		this.idB = idB;
		this.contact = contact;
	}

	/**
	 * The other body's id when one side has id, else -100.
	 */
	public int tryGetOtherId(int id)
	{
		// If both ids equal id, idB is returned, which is the same value.
		if (idA == id)
			return idB;
		if (idB == id)
			return idA;
		return -100;
	}

	public b2ContactWrapper getContact()
	{
		return contact;
	}
}
