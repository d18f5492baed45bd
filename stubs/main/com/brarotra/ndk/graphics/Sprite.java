package com.brarotra.ndk.graphics;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the native sprite batch: instead of drawing, each sprite drawn adds a line to
 * drawn (its texture's name, centre, size and any turn in degrees), which the host prints as the
 * screen.
 */
public abstract class Sprite
{
	public static final ArrayList<String> drawn = new ArrayList<String>();

	public static void flush(boolean keepState)
	{
	}

	protected static void record(String name, float x, float y, float width, float height, float angle)
	{
		long degrees = Math.round(Math.toDegrees(angle));
		drawn.add(String.format(Locale.US, "%s %d,%d %dx%d", name, Math.round(x), Math.round(y), Math.round(width), Math.round(height))
				+ (degrees != 0 ? " @" + degrees : ""));
	}
}
