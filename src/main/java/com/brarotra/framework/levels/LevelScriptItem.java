/*
 * Declares the single load callback that LevelScript runs for each parsed item.
 */
package com.brarotra.framework.levels;

/**
 * One piece of a level script, built by a NodeParser and run when the level loads.
 */
public interface LevelScriptItem
{
	public void load();
}
