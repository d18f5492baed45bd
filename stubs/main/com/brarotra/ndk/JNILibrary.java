package com.brarotra.ndk;

import java.util.HashMap;

/**
 * Stand-in for the maker's native renderer library: nothing native is loaded; it keeps the
 * animation data that SequentialSprite steps through.
 */
public class JNILibrary
{
	private static final HashMap<Integer, Integer> frameCounts = new HashMap<Integer, Integer>();

	public static void appStart()
	{
	}

	/**
	 * Triples of atlas array id, frame count and a third value the stand-in does not use. The
	 * frames of an animation lie side by side from its first region on.
	 */
	public static void setAnimationData(int[] data)
	{
		for (int i = 0; i + 2 < data.length; i += 3)
			frameCounts.put(data[i], data[i + 1]);
	}

	public static int getFrameCount(int arrayId)
	{
		Integer count = frameCounts.get(arrayId);
		return count == null ? 1 : count;
	}
}
