/*
 * Holds the shared moves the job tests make on a Device: fixed tap points for the main menu, the
 * level screen, the end board and the in-ride buttons, and readers of what the last frame drew.
 * Device.screen() gives one line per sprite: the texture name, then a space or '#', the centre as
 * "x,y", further fields and an optional "@angle" at the end. Number texts are lines that start
 * with a quoted string. startLevel and rideToEnd chain these helpers so a test can reach a running
 * ride or the end board in one call.
 */
package com.brarotra.tests;

import com.brarotra.host.Device;

/**
 * A player's moves on the 800x480 screen, shared by the job tests.
 */
final class Play
{
	/**
	 * Each point is an {x, y} pair on the 800x480 screen, given to tap().
	 */
	static final int[] MENU_PLAY = { 252, 221 }, MENU_OPTIONS = { 372, 289 }, MENU_SCORES = { 492, 357 }, MENU_MORE = { 612, 426 };
	static final int[] MAPS_PLAY = { 757, 437 }, MAPS_BACK = { 43, 437 }, MAPS_NEXT = { 757, 264 }, MAPS_PREVIOUS = { 43, 264 }, MAPS_MODE = { 52, 94 };
	static final int[] AFTER_REPLAY = { 301, 361 }, AFTER_MENU = { 499, 361 }, AFTER_RESTART = { 301, 435 }, AFTER_NEXT = { 499, 435 };
	static final int[] PAUSE = { 27, 457 }, RETRY = { 773, 457 };

	static void tap(Device device, int[] point)
	{
		device.tap(point[0], point[1]);
	}

	/**
	 * The first line the last frame drew for that texture, or null.
	 */
	static String line(Device device, String name)
	{
		// Requiring a space or '#' right after the name means a texture does not match the line of
		// a longer name that starts with it.
		for (String line : device.screen())
			if (line.startsWith(name + " ") || line.startsWith(name + "#"))
				return line;
		return null;
	}

	/**
	 * The centre where the last frame drew that texture.
	 */
	static int[] at(Device device, String name)
	{
		// For "altas11_title 154,96 307x192" the second word gives 154,96. A texture that was not
		// drawn makes line() return null, so this throws NullPointerException.
		String[] position = line(device, name).split(" ")[1].split(",");
		return new int[] { Integer.parseInt(position[0]), Integer.parseInt(position[1]) };
	}

	/**
	 * The turn in degrees of the first sprite of that texture that the last frame drew.
	 */
	static int angle(Device device, String name)
	{
		String line = line(device, name);
		// A line without '@' counts as 0 degrees. Everything after '@' is parsed, so the angle
		// must be the last field on the line.
		return line.contains("@") ? Integer.parseInt(line.substring(line.indexOf('@') + 1)) : 0;
	}

	static boolean shows(Device device, String name)
	{
		return line(device, name) != null;
	}

	static int count(Device device, String name)
	{
		int count = 0;
		// Unlike line(), only a space after the name counts here, so lines with '#' after the name
		// are not counted.
		for (String line : device.screen())
			if (line.startsWith(name + " "))
				++count;
		return count;
	}

	/**
	 * The number texts of the last frame, in drawing order.
	 */
	static String texts(Device device)
	{
		StringBuilder texts = new StringBuilder();
		for (String line : device.screen())
			if (line.startsWith("\""))
				texts.append(line, 1, line.indexOf('"', 1)).append(' ');
		return texts.toString().trim();
	}

	/**
	 * From the main menu through the level screen (next pressed that often) to the end of the
	 * ready lights.
	 */
	static void startLevel(Device device, int nextTaps)
	{
		tap(device, MENU_PLAY);
		device.waitSeconds(1);
		for (int i = 0; i < nextTaps; ++i)
			tap(device, MAPS_NEXT);
		tap(device, MAPS_PLAY);
		device.waitSeconds(1);
		// The centre tap starts the ready lights. The 2.5 seconds let them end, so the ride is
		// already playing when this returns.
		device.tap(400, 240);
		device.waitSeconds(2.5f);
	}

	/**
	 * Holds the throttle until the board or the failed buttons come, at most a minute.
	 */
	static void rideToEnd(Device device)
	{
		device.press(700, 200);
		// At most 600 rounds of 0.1 s makes the minute. The loop stops as soon as either the
		// finish banner or the failed screen's restart button is drawn.
		for (int i = 0; i < 600 && !shows(device, "altas6_gameover") && !shows(device, "altas6_restart_button"); ++i)
			device.waitSeconds(0.1f);
		device.release(700, 200);
		device.waitSeconds(1);
	}
}
