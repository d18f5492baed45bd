/*
 * Plays level one and checks each pause-menu button by what it does. Pausing freezes the number
 * texts. One button mutes and swaps in the sound-off icon, another resumes so the texts move
 * again, and the menu key toggles pause both ways. Restarting, from the top-right retry or from
 * the menu, brings back the ready lights, and the last button leaves for the main menu. Each step
 * starts from the state the previous step left, so the steps must stay in this order.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.host.Device;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.sounds.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseJobTest
{
	@Test
	public void pauseMenuResumesRestartsMutesAndLeaves()
	{
		Device device = new Device();
		Play.startLevel(device, 0);
		// Holding the throttle for a second gets the ride going, so the frozen texts can later be
		// seen to change.
		device.press(700, 200);
		device.waitSeconds(1);
		device.release(700, 200);

		Play.tap(device, Play.PAUSE);
		assertTrue(GameManager.instance.isPausing());
		assertTrue(Play.shows(device, "altas6_resume_button"));
		String time = Play.texts(device);
		device.waitSeconds(1);
		assertEquals(time, Play.texts(device));

		device.tap(400, 387);
		assertTrue(SoundManager.instance.isMute());
		assertTrue(Play.shows(device, "altas6_soundoff_button"));
		device.tap(400, 144);
		assertFalse(GameManager.instance.isPausing());
		device.waitSeconds(0.5f);
		// Half a second after resuming, the texts must differ from the paused ones, which shows
		// the clock runs again.
		assertNotEquals(time, Play.texts(device));

		device.menuKey();
		device.frames(1);
		assertTrue(GameManager.instance.isPausing());
		device.menuKey();
		device.frames(1);
		assertFalse(GameManager.instance.isPausing());

		Play.tap(device, Play.RETRY);
		device.frames(2);
		assertTrue(Play.shows(device, "altas4_light_board"));
		// The 2.5 seconds let the restarted ready lights end, as in startLevel, before pause is
		// tapped.
		device.waitSeconds(2.5f);
		Play.tap(device, Play.PAUSE);
		device.tap(400, 225);
		device.frames(2);
		assertFalse(GameManager.instance.isPausing());
		assertTrue(Play.shows(device, "altas4_light_board"));

		device.waitSeconds(2.5f);
		Play.tap(device, Play.PAUSE);
		device.tap(400, 306);
		assertFalse(GameManager.instance.isPausing());
		assertTrue(SceneManager.instance.getCurrentScene() instanceof MainMenuScene);
	}
}
