/*
 * What callbacks can do to a node: move it, scale it, detach it or drop its children.
 */
package com.brarotra.framework.ui;

/**
 * A node of the UI tree, as callbacks receive it.
 */
public interface UI
{
	public void detachFromParent();

	public void clearChildren();

	/**
	 * Position relative to the parent.
	 */
	public void setPosition(float x, float y);

	public void setScale(float scale);
}
