/*
 * Keeps the list of entities updated each frame, plus an id counter. Entities add themselves on
 * construction and leave on dispose. update and clean loop over a snapshot, so entities may
 * register, unregister or delete during the loop.
 */
package com.brarotra.framework.entities;

import com.brarotra.framework.Skeleton.AbstractEntity;

import java.util.ArrayList;

public class EntityManager
{
	private static final EntityManager instance = new EntityManager();

	public static EntityManager getInstance()
	{
		return instance;
	}

	private final ArrayList<AbstractEntity> entities = new ArrayList<AbstractEntity>();
	/**
	 * Starts at 0 and is only ever incremented, so ids keep growing for the life of the process.
	 */
	private int lastId;

	/**
	 * Ids start at 1, so 0 can mean "no id".
	 */
	public int allocateId()
	{
		return ++lastId;
	}

	public void register(AbstractEntity entity)
	{
		// The contains check keeps an entity that registers twice from being updated twice per
		// frame.
		if (!entities.contains(entity))
			entities.add(entity);
	}

	public void unregister(AbstractEntity entity)
	{
		entities.remove(entity);
	}

	/**
	 * Entities made or deleted by an update take effect from the next entity on: new ones wait
	 * for the next frame, deleted ones are skipped.
	 */
	public void update(float elapsedTime)
	{
		for (AbstractEntity entity : entities.toArray(new AbstractEntity[0]))
			if (entities.contains(entity))
				entity.update(elapsedTime);
	}

	/**
	 * Deletes every registered entity that is not permanent.
	 */
	public void clean()
	{
		for (AbstractEntity entity : entities.toArray(new AbstractEntity[0]))
			if (!entity.isPermanent())
				entity.delete();
	}
}
