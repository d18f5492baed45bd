/*
 * Drives the buttons shown after a ride on a simulated device. After riding level 0 to the end, it
 * taps restart, replay, menu and next in turn, and checks which scene and level each one leads to.
 * Each step depends on the one before, because every tap acts on the board left by the previous
 * ride.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.host.Device;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.scenes.ReplayScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AfterRideJobTest
{
	@Test
	public void afterRideButtonsRestartReplayGoOnAndLeave()
	{
		Device device = new Device();
		Play.startLevel(device, 0);
		Play.rideToEnd(device);

		Play.tap(device, Play.AFTER_RESTART);
		// Lets two frames run so the restart has loaded the level before the scene is checked.
		device.frames(2);
		assertTrue(SceneManager.instance.getCurrentScene() == PlayingScene.instance);
		assertTrue(Play.shows(device, "altas4_light_board"));
		assertEquals(0, LevelManager.getInstance().getCurrentLevelIndx());
		// Waits through the start of the level, as these tests do after every start, before riding
		// again.
		device.waitSeconds(2.5f);
		Play.rideToEnd(device);

		Play.tap(device, Play.AFTER_REPLAY);
		assertTrue(SceneManager.instance.getCurrentScene() instanceof ReplayScene);
		// Polls in 0.1 s steps, for at most 30 s, until the replay shows its back-to-menu button.
		// The loop stops as soon as the button appears, and half a second more passes before the
		// tap.
		for (int i = 0; i < 300 && !Play.shows(device, "altas6_backmenu_button"); ++i)
			device.waitSeconds(0.1f);
		device.waitSeconds(0.5f);
		Play.tap(device, Play.AFTER_MENU);
		assertTrue(SceneManager.instance.getCurrentScene() instanceof MainMenuScene);

		Play.startLevel(device, 0);
		Play.rideToEnd(device);
		// Next moves on from level 0, so the index becomes 1.
		Play.tap(device, Play.AFTER_NEXT);
		device.frames(2);
		assertTrue(SceneManager.instance.getCurrentScene() == PlayingScene.instance);
		assertEquals(1, LevelManager.getInstance().getCurrentLevelIndx());
	}
}
