/*
 * Checks crash rules on a running level. It first builds two spare ragdolls to compare limb
 * masses. It then leans the bike back until the rider crashes, drags the body upward by touch, and
 * checks that no game-over board appears. Finally it goes back through the menus, switches the
 * mode once, picks the next level and rides it to the end, expecting the restart button without
 * the game-over image.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.graphics.Camera2D;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.host.Device;
import com.brarotra.moto.GLScreenView;
import com.brarotra.moto.entities.ragdolls.Ragdoll;
import com.brarotra.moto.manipulation.RagdollManipulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashRulesTest
{
	@Test
	public void aCrashedRiderCanBeDraggedAndABombFailsTheLevel()
	{
		Device device = new Device();
		Play.startLevel(device, 0);
		// A limb's box keeps its own height scale: at half the width it weighs half.
		Ragdoll whole = rider(1), thin = rider(0.5f);
		assertEquals(0.5f, thin.getPieces()[7].GetMass() / whole.getPieces()[7].GetMass(), 0.01f);
		// The spare ragdolls are disposed so they take no part in the level played next.
		whole.dispose();
		thin.dispose();
		// Leaning back, the bike loops over and the rider comes to rest on the ground.
		device.tilt(-4);
		// The same press at (700, 200) that the other tests use to ride forward, held for 3
		// seconds while the device is tilted.
		device.press(700, 200);
		device.waitSeconds(3);
		device.release(700, 200);
		device.tilt(0);
		device.waitSeconds(2);
		// After the crash, touch input goes to the ragdoll manipulator, which is what lets the
		// drag below move the body.
		assertTrue(GLScreenView.currentManipulator == RagdollManipulator.instance);
		assertEquals("the ten pieces draw themselves", 10, Play.count(device, "altas2_head") + Play.count(device, "altas2_body")
				+ Play.count(device, "altas2_arm_upper") + Play.count(device, "altas2_arm_lower")
				+ Play.count(device, "altas2_leg_upper") + Play.count(device, "altas2_leg_lower"));

		Camera2D camera = GraphicsManager.getInstance().getCamera();
		int[] body = Play.at(device, "altas2_body");
		// Turns the body's world position into a touch point by subtracting the camera position
		// and adding 400 and 240, the screen centre in these tests. For example, a body at (1000,
		// 300) with the camera at (900, 250) is touched at (500, 290).
		int x = (int) (body[0] - camera.getCameraX()) + 400, y = (int) (body[1] - camera.getCameraY()) + 240;
		device.press(x, y);
		device.move(x, y - 50);
		device.move(x, y - 100);
		device.waitSeconds(1);
		// Dragging 100 pixels toward lower y must have moved the body more than 60 toward lower y.
		assertTrue(Play.at(device, "altas2_body")[1] < body[1] - 60);
		device.release(x, y - 100);
		assertFalse("no board after a crash", Play.shows(device, "altas6_gameover"));

		// Pauses, then taps (400, 306) in the pause menu, which leads to the main menu, since the
		// next tap is that menu's play button.
		Play.tap(device, Play.PAUSE);
		device.tap(400, 306);
		Play.tap(device, Play.MENU_PLAY);
		// As in LevelSelectJobTest, one mode tap from the start switches to Bomb; next then picks
		// another level before play.
		Play.tap(device, Play.MAPS_MODE);
		Play.tap(device, Play.MAPS_NEXT);
		Play.tap(device, Play.MAPS_PLAY);
		device.waitSeconds(1);
		// A tap at the screen centre and a 2.5 s wait pass the start of the level before the ride.
		device.tap(400, 240);
		device.waitSeconds(2.5f);
		Play.rideToEnd(device);
		// At the end of this level the after-ride board with its restart button is shown, still
		// without the game-over image.
		assertTrue(Play.shows(device, "altas6_restart_button"));
		assertFalse(Play.shows(device, "altas6_gameover"));
	}

	/**
	 * A rider whose outer lower leg has that width scale; every other scale is 1.
	 */
	private static Ragdoll rider(float legWidthScale)
	{
		// Config takes the ten pieces in this fixed order, so the width being tested goes to the
		// tenth, LegOut1.
		return new Ragdoll(new Ragdoll.Config(piece("Head", 1), piece("Body", 1), piece("ArmIn0", 1), piece("ArmIn1", 1), piece("LegIn0", 1),
				piece("LegIn1", 1), piece("ArmOut0", 1), piece("ArmOut1", 1), piece("LegOut0", 1), piece("LegOut1", legWidthScale)));
	}

	private static Ragdoll.Config.PieceInfo piece(String name, float widthScale)
	{
		// The height scale is 1 for every piece, so the two riders differ only in that one width.
		return new Ragdoll.Config.PieceInfo(name, widthScale, 1);
	}
}
