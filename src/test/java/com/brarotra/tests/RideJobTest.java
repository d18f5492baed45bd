/*
 * Rides level one from the main menu to the finish and checks each stage on the way: the level
 * screen, the red light, tilt leaning the rider, and the throttle moving both bike and camera. It
 * also checks the flip banners and their combo badge, that a restart clears the combo, and the end
 * board with a new record. The record's time, bonus and ghost file must all be kept. Flips come
 * from calling TopUI directly rather than from riding them, so the test does not depend on the
 * physics.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.host.Device;
import com.brarotra.moto.entities.GhostCar;
import com.brarotra.moto.score.ScoreManager;
import com.brarotra.moto.ui.TopUI;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RideJobTest
{
	@Test
	public void levelOneIsRiddenToTheEndAndItsRecordKept()
	{
		Device device = new Device();
		Play.tap(device, Play.MENU_PLAY);
		Play.tap(device, Play.MAPS_PLAY);
		device.waitSeconds(1);
		assertTrue(Play.shows(device, "altas7_center"));
		device.tap(400, 240);
		// The red light shows 0.6 s into the ready lights, and after 2 more seconds the ride has
		// begun.
		device.waitSeconds(0.6f);
		assertTrue(Play.shows(device, "altas4_redlight"));
		device.waitSeconds(2);
		assertTrue(TopUI.instance.isPlaying());

		// Tilting forward leans the rider forward: the body turns further ahead than the bike.
		int lean = Play.angle(device, "altas2_body") - Play.angle(device, "altas2_bike_body");
		device.tilt(5);
		device.waitSeconds(0.3f);
		assertTrue(Play.angle(device, "altas2_body") - Play.angle(device, "altas2_bike_body") > lean + 4);
		device.tilt(0);

		String bike = Play.line(device, "altas2_bike_body");
		float cameraX = GraphicsManager.getInstance().getCamera().getCameraX();
		device.press(700, 200);
		device.waitSeconds(1);
		assertNotEquals(bike, Play.line(device, "altas2_bike_body"));
		// One second of throttle must carry the camera more than 200 units to the right of where
		// it started.
		assertTrue(GraphicsManager.getInstance().getCamera().getCameraX() > cameraX + 200);
		// A flip, as the bike reports it, shows its banner and earns half a second.
		TopUI.instance.frontflip();
		device.waitSeconds(0.3f);
		assertTrue(Play.shows(device, "altas4_frontflip"));
		// A flip the other way while that banner shows adds its combo badge to it.
		TopUI.instance.backflip();
		device.waitSeconds(0.1f);
		assertTrue(Play.shows(device, "altas4_x2"));
		// After a restart while that combo shows, the first flip's banner carries no badge.
		device.release(700, 200);
		Play.tap(device, Play.RETRY);
		device.waitSeconds(3);
		TopUI.instance.frontflip();
		device.waitSeconds(0.3f);
		assertTrue(Play.shows(device, "altas4_frontflip") && !Play.shows(device, "altas4_x2"));
		TopUI.instance.backflip();
		Play.rideToEnd(device);

		assertTrue(Play.shows(device, "altas6_gameover"));
		assertTrue(Play.shows(device, "altas6_newrecord"));
		float best = ScoreManager.instance.getBestScore(0, 0);
		assertTrue(best > 0);
		// Time used, bonus, and the record on the board.
		assertEquals(String.format(Locale.US, "%.1f 1.0 %.1f", TopUI.instance.getTimeUsed(), best), Play.texts(device));
		assertEquals(TopUI.instance.getTimeUsed() - 1.0f, best, 0.001f);
		// The ghost file's name ends in "0_0", the same two zeros passed to getBestScore(0, 0)
		// above.
		assertNotNull(SDUtility.openFile(GhostCar.Prefix_Name + "0_0"));
	}
}
