/*
 * Keeps the items LevelScriptReader adds while reading and, on load, runs each item's load once in
 * the order they were added.
 */
package com.brarotra.framework.levels;

import java.util.ArrayList;

/**
 * The items read from one level document, loaded in document order.
 */
public class LevelScript
{
	private ArrayList<LevelScriptItem> items = new ArrayList<LevelScriptItem>();

	public void addItem(LevelScriptItem item)
	{
		items.add(item);
	}

	public void load()
	{
		for (LevelScriptItem item : items)
			item.load();
	}
}
