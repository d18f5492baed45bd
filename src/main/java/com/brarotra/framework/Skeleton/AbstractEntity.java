/*
 * Base of updatable game objects whose lifetime runs through AbstractDisposable. Its
 * disposeInternal removes the entity from the update list, so both delete and unregister stop
 * updates. Subclasses overriding disposeInternal must call super.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.resources.AbstractDisposable;

/**
 * Registers itself with the EntityManager when made, so it is updated every frame until it is
 * deleted or unregistered. SceneManager.clean() deletes it unless it is permanent.
 */
public abstract class AbstractEntity extends AbstractDisposable
{
	/**
	 * Entities marked permanent are skipped by EntityManager.clean().
	 */
	private boolean isPermanent;

	public AbstractEntity()
	{
		EntityManager.getInstance().register(this);
	}

	public abstract void update(float elapsedTime);

	public void delete()
	{
		dispose();
	}

	/**
	 * Leaves the automatic update; the owner drives this entity itself.
	 */
	public void unregister()
	{
		EntityManager.getInstance().unregister(this);
	}

	public void setPermanent(boolean isPermanent)
	{
		this.isPermanent = isPermanent;
	}

	public boolean isPermanent()
	{
		return isPermanent;
	}

	@Override
	protected void disposeInternal()
	{
		unregister();
	}
}
