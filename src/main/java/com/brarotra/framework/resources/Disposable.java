/*
 * A single method for releasing what an object holds.
 */
package com.brarotra.framework.resources;

public interface Disposable
{
	public void dispose();
}
