/*
 * Checks level loading and level features through the level screen and a ride. Level resources are
 * found by name prefix, level selection wraps, bomb mode shows the bomb magnet, rally mode joins
 * levels into one ground, and a ride plays the start sounds, tips the lever, builds the bridge and
 * breaks the glass. The taps depend on their order: each mode tap moves one step, first to Bomb,
 * then to Rally, and the third moves away from Rally.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.brarotra.framework.levels.LevelCategory;
import com.brarotra.framework.sounds.SoundManagerBase;
import com.brarotra.host.Device;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotor.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest
{
	@Test
	public void levelsLoadByModeWithTheirBridgeGlassLeverAndBomb() throws Exception
	{
		// Level ids are looked up in R.xml by name prefix and come back in number order; the rally
		// prefix matches one resource.
		assertArrayEquals(new int[] { R.xml.level0, R.xml.level1, R.xml.level2 }, new LevelCategory(R.xml.class, "level").getLevelIds());
		assertEquals(1, new LevelCategory(R.xml.class, "rallylevel").getLevelsCount());

		Device device = new Device();
		Play.tap(device, Play.MENU_PLAY);
		for (int i = 0; i < 3; ++i)
		{
			Play.tap(device, Play.MAPS_NEXT);
			device.frames(1);
		}
		// Three next taps from level 0 over three levels land back on level 0.
		assertEquals("the last level wraps to the first", 0, LevelManager.getInstance().getCurrentLevelIndx());

		Play.tap(device, Play.MAPS_NEXT);
		device.frames(1);
		assertFalse("no bomb in Normal mode", Play.shows(device, "altas4_bomb_magnet"));
		Play.tap(device, Play.MAPS_MODE);
		device.frames(2);
		assertTrue(Play.shows(device, "altas4_bomb_magnet"));
		Play.tap(device, Play.MAPS_MODE);
		device.frames(2);
		assertEquals(GameManager.Mode.Rally, GameManager.instance.getMode());
		// Rally counts as one level whose ground joins two levels end to end: (2400 + 3000) * 2.4
		// = 12960 pixels.
		assertEquals(1, LevelManager.getInstance().getLevelCount());
		// The rally lays level 2 (3000 units) after level 1 (2400 units), at 2.4 pixels a unit.
		assertEquals(12960, GroundManager.instance.getMaxX(), 1);
		Play.tap(device, Play.MAPS_MODE);
		device.frames(2);

		// soundPool is private in SoundManagerBase, so reflection reads it in order to ask
		// Robolectric's shadow which sounds were played.
		Field field = SoundManagerBase.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool sounds = (SoundPool) field.get(SoundManager.instance);
		// Next, then play, starts the ride; the centre tap and the 2.5 s wait cover the start,
		// during which ready and go are played.
		Play.tap(device, Play.MAPS_NEXT);
		Play.tap(device, Play.MAPS_PLAY);
		device.waitSeconds(1);
		device.tap(400, 240);
		device.waitSeconds(2.5f);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.ready) && shadowOf(sounds).wasResourcePlayed(R.raw.go));
		device.press(700, 200);
		boolean leverTipped = false;
		int bricks = 0;
		// Samples every 0.1 s for 4.5 s, recording whether the lever's line ever showed " @" and
		// the largest number of bridge bricks drawn at once.
		for (int i = 0; i < 45; ++i)
		{
			device.waitSeconds(0.1f);
			leverTipped |= Play.line(device, "lever").contains(" @");
			// 240 * 1.1 = 264 pixels; six 43-pixel bricks cover only 258, so seven are needed.
			bricks = Math.max(bricks, Play.count(device, "altas2_bridge"));
		}
		assertTrue("the bike tips the lever", leverTipped);
		// A tenth more than the 240 pixels between the anchors, over 43-pixel bricks.
		assertEquals(7, bricks);
		// At 4.5 s the glass has not broken yet; three more seconds let the bike pass over it.
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.glass));
		device.waitSeconds(3);
		assertTrue("the glass breaks after the bike went over it", shadowOf(sounds).wasResourcePlayed(R.raw.glass));
	}
}
