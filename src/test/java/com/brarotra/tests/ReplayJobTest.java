/*
 * Finishes level one and opens the replay from the end board. Checks that the replay scene moves
 * the bike, pauses from its own bottom-left button and resumes. It must end on a board that offers
 * replay and next level but shows no game-over banner.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.host.Device;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.ReplayScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplayJobTest
{
	@Test
	public void theLastRunPlaysBackWithItsOwnPauseAndEndButtons()
	{
		Device device = new Device();
		Play.startLevel(device, 0);
		Play.rideToEnd(device);

		Play.tap(device, Play.AFTER_REPLAY);
		assertTrue(SceneManager.instance.getCurrentScene() instanceof ReplayScene);
		device.waitSeconds(1);
		int x = Play.at(device, "altas2_bike_body")[0];
		device.waitSeconds(1);
		// More than 100 pixels of travel in one second shows that the recorded ride is being
		// played.
		assertTrue(Play.at(device, "altas2_bike_body")[0] > x + 100);

		device.tap(30, 454);
		assertTrue(GameManager.instance.isPausing());
		assertTrue(Play.shows(device, "altas6_resume_button"));
		device.tap(400, 100);
		assertFalse(GameManager.instance.isPausing());

		// Waits up to 30 seconds, in 300 rounds of 0.1 s, for the replay to reach its end board.
		for (int i = 0; i < 300 && !Play.shows(device, "altas6_replay_button"); ++i)
			device.waitSeconds(0.1f);
		assertTrue(Play.shows(device, "altas6_nextlevel_button"));
		assertFalse(Play.shows(device, "altas6_gameover"));
	}
}
