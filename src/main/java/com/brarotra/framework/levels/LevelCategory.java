/*
 * Collects, by reflection, the ids held in a class's public static int fields whose names are the
 * prefix plus digits. It stores them in an array ordered by those digits read as numbers. The
 * constructor does all the work once, and the getters only read the array afterwards.
 */
package com.brarotra.framework.levels;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * The levels of one kind in a generated R.xml class: its int fields named prefix + number, such
 * as level0, level1, ... for the prefix "level". Ids are ordered by that number.
 */
public class LevelCategory
{
	private int[] levelIds;

	public LevelCategory(Class<?> xmlClass, String prefix)
	{
		// number -> resource id, kept sorted by number
		TreeMap<Integer, Integer> ids = new TreeMap<Integer, Integer>();
		for (Field field : xmlClass.getFields())
		{
			// getFields yields public fields only, inherited ones included; getInt(null) below
			// needs the field to be static.
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class)
				continue;
			String name = field.getName();
			if (!name.startsWith(prefix) || !isNumber(name.substring(prefix.length())))
				continue;
			try
			{
				// The key is the parsed number, so level10 sorts after level9 and not between
				// level1 and level2; "level01" and "level1" share key 1, and the later put wins.
				ids.put(Integer.parseInt(name.substring(prefix.length())), field.getInt(null));
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}

		// Copying the values in key order gives dense indexes: numbers 0, 2, 5 become indexes 0,
		// 1, 2.
		levelIds = new int[ids.size()];
		int index = 0;
		for (Map.Entry<Integer, Integer> entry : ids.entrySet())
			levelIds[index++] = entry.getValue();
	}

	/**
	 * Digits only, at least one: "level" does not take "levels" or "rallylevel0".
	 */
	private static boolean isNumber(String text)
	{
		if (text.length() == 0)
			return false;
		for (int i = 0; i < text.length(); ++i)
			if (!Character.isDigit(text.charAt(i)))
				return false;
		return true;
	}

	public int[] getLevelIds()
	{
		// This is the internal array itself, so a caller's changes to it show here.
		return levelIds;
	}

	public int getLevelsCount()
	{
		return levelIds.length;
	}
}
