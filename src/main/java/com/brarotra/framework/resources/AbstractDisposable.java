/*
 * Base class whose subclasses put their cleanup in disposeInternal.
 */
package com.brarotra.framework.resources;

/**
 * dispose() runs disposeInternal() once; later calls do nothing.
 */
public abstract class AbstractDisposable implements Disposable
{
	private boolean isDisposed;

	public void dispose()
	{
		if (isDisposed)
			return;
		// The flag is set before disposeInternal runs, so a dispose call made from inside it, or
		// after it throws, does nothing.
		isDisposed = true;
		disposeInternal();
	}

	protected void disposeInternal()
	{
	}
}
