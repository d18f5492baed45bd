package com.brarotra.ndk.graphics;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Stand-in for the native renderer's texture store: a texture is a drawable, or an atlas region
 * given by an integer array (x, y, w, h) whose name starts with its drawable's name.
 */
public class TextureManager
{
	private static final TextureManager instance = new TextureManager();

	public static TextureManager getInstance()
	{
		return instance;
	}

	private Resources resources;
	private final HashMap<Integer, String> drawableNames = new HashMap<Integer, String>();
	private final HashMap<Integer, String> arrayNames = new HashMap<Integer, String>();
	private final HashMap<Integer, Texture> textures = new HashMap<Integer, Texture>();

	public void load(Resources resources, Class<?> drawableClass, Class<?> arrayClass)
	{
		this.resources = resources;
		readNames(drawableClass, drawableNames);
		readNames(arrayClass, arrayNames);
	}

	private static void readNames(Class<?> resourceClass, HashMap<Integer, String> names)
	{
		try
		{
			for (Field field : resourceClass.getFields())
				if (field.getType() == int.class)
					names.put(field.getInt(null), field.getName());
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	public Texture getTexture(int id)
	{
		Texture texture = textures.get(id);
		if (texture == null)
		{
			String name = arrayNames.get(id);
			if (name != null)
			{
				int[] region = resources.getIntArray(id);
				texture = new Texture(name, region[0], region[1], region[2], region[3]);
			}
			else
				texture = new Texture(drawableNames.get(id), 0, 0, 0, 0);
			textures.put(id, texture);
		}
		return texture;
	}
}
