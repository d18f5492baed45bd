/*
 * Walks through the level screen. Opening it starts a camera fly-over. The next and previous
 * buttons cycle through the three levels and update the shown best time, level number and stars.
 * The mode button switches to Bomb, and back and play lead to the main menu and the playing scene.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.host.Device;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.MapsScene;
import com.brarotra.moto.scenes.PlayingScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectJobTest
{
	@Test
	public void levelScreenFliesOverTheLevelAndCycles()
	{
		Device device = new Device();
		Play.tap(device, Play.MENU_PLAY);
		assertTrue(SceneManager.instance.getCurrentScene() instanceof MapsScene);
		float cameraX = GraphicsManager.getInstance().getCamera().getCameraX();
		device.waitSeconds(0.5f);
		// Within half a second the camera has moved by more than 1 without any input, so the
		// fly-over runs by itself.
		assertNotEquals(cameraX, GraphicsManager.getInstance().getCamera().getCameraX(), 1);
		// No best time yet, level 1, one star.
		assertEquals("9999.9 1", Play.texts(device));
		assertEquals(1, Play.count(device, "altas10_star"));

		Play.tap(device, Play.MAPS_NEXT);
		device.frames(1);
		assertEquals("9999.9 2", Play.texts(device));
		assertEquals(2, Play.count(device, "altas10_star"));
		// From level 2, two previous taps go to level 1 and then wrap to level 3.
		Play.tap(device, Play.MAPS_PREVIOUS);
		Play.tap(device, Play.MAPS_PREVIOUS);
		device.frames(1);
		assertEquals("9999.9 3", Play.texts(device));

		Play.tap(device, Play.MAPS_MODE);
		assertEquals(GameManager.Mode.Bomb, GameManager.instance.getMode());
		assertTrue(Play.shows(device, "altas10_bombmode"));
		Play.tap(device, Play.MAPS_BACK);
		assertTrue(SceneManager.instance.getCurrentScene() instanceof MainMenuScene);

		Play.tap(device, Play.MENU_PLAY);
		// Play switches straight to the playing scene, with no frames in between.
		Play.tap(device, Play.MAPS_PLAY);
		assertTrue(SceneManager.instance.getCurrentScene() == PlayingScene.instance);
	}
}
