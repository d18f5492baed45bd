/*
 * Sets every option by tapping the screen, then checks the immediate effects, the values saved in
 * the config preferences, and that a fresh activity shows the saved switches. Private sound fields
 * are read by reflection to see which sounds played and whether the music is running.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.sounds.SoundManagerBase;
import com.brarotra.host.Device;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.OptionsScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotor.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class OptionsJobTest
{
	@Test
	public void switchesAndModesAreSetAndKept() throws Exception
	{
		Device device = new Device();
		// soundPool and the opening track's player are private, so read reaches them through
		// reflection; the player sits two fields deep.
		ShadowSoundPool sounds = shadowOf((SoundPool) read(SoundManager.instance, SoundManagerBase.class, "soundPool"));
		MediaPlayer music = (MediaPlayer) read(read(SoundManager.instance, SoundManager.class, "opening"), SoundManagerBase.BackgroundSound.class, "player");
		assertTrue(music.isPlaying());

		Play.tap(device, Play.MENU_OPTIONS);
		assertTrue(SceneManager.instance.getCurrentScene() instanceof OptionsScene);
		assertTrue(sounds.wasResourcePlayed(R.raw.clickbutton));

		// On the options screen, (582, 366) selects Bomb and (507, 440) selects Rally.
		device.tap(582, 366);
		assertEquals(GameManager.Mode.Bomb, GameManager.instance.getMode());
		// The current mode's button is disabled: no click, no change.
		sounds.clearPlayed();
		device.tap(582, 366);
		assertFalse(sounds.wasResourcePlayed(R.raw.clickbutton));
		device.tap(507, 440);
		assertEquals(GameManager.Mode.Rally, GameManager.instance.getMode());

		// The three switches at x 600 turn off ghost, thumbnail and, at y 279, sound; one tap each
		// turns them off, so all start on.
		device.tap(600, 105);
		device.tap(600, 192);
		device.tap(600, 279);
		assertFalse(GameManager.instance.hasGhost());
		assertFalse(GameManager.instance.hasThumbnail());
		assertTrue(SoundManager.instance.isMute());
		// The screen dump lists the off image at the sound switch's position and size.
		assertTrue(device.screen().contains("altas8_off 600,279 124x62"));

		sounds.clearPlayed();
		// The back button at (40, 440) returns to the menu. Because sound is now muted, it plays
		// no click and the music has stopped.
		device.tap(40, 440);
		assertTrue(SceneManager.instance.getCurrentScene() instanceof MainMenuScene);
		assertFalse(sounds.wasResourcePlayed(R.raw.clickbutton));
		assertFalse(music.isPlaying());
		// After leaving the screen the options are stored under these keys in "config". Each
		// default passed is the opposite of the expected value, so a missing key fails the check.
		SharedPreferences saved = device.activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertFalse(saved.getBoolean(GameManager.Ghost_CONFIG, true));
		assertFalse(saved.getBoolean(GameManager.Thumbnail_CONFIG, true));
		assertEquals(GameManager.Mode.Rally.ordinal(), saved.getInt(GameManager.Mode_CONFIG, 0));
		assertTrue(saved.getBoolean("mute", false));

		// After the first activity is torn down, a new one still shows ghost and sound off.
		device.controller.pause().stop().destroy();
		device = new Device();
		Play.tap(device, Play.MENU_OPTIONS);
		assertTrue(device.screen().contains("altas8_off 600,105 124x62"));
		assertTrue(device.screen().contains("altas8_off 600,279 124x62"));
	}

	/**
	 * type must be the class that declares the field, because getDeclaredField does not search
	 * superclasses.
	 */
	private static Object read(Object owner, Class<?> type, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
