/*
 * Starts the game and checks its first screen: the main menu with its title and four buttons at
 * set sizes, the bike moving behind them, and a licence dialog over it. Accepting the dialog opens
 * the app's store page and finishes the activity. The first activity is then torn down, and a
 * second start checks that declining also finishes it.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.host.Device;
import com.brarotra.moto.scenes.MainMenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest
{
	@Test
	public void startShowsTheMenuWithThrownBikesBehindTheRefusedLicence()
	{
		Device device = new Device();
		device.waitSeconds(1);

		assertTrue(SceneManager.instance.getCurrentScene() instanceof MainMenuScene);
		// The title is 0.4 of the screen high at its atlas region's aspect; the buttons 0.12.
		assertTrue(device.screen().contains("altas11_title 154,96 307x192"));
		for (String button : new String[] { "altas11_play", "altas11_option", "altas11_highscore", "altas11_moregames" })
			assertTrue(button, Play.line(device, button).endsWith(" 152x57"));
		String bike = Play.line(device, "altas2_bike_body");
		device.waitSeconds(0.3f);
		// A changed line after 0.3 s shows that the bike is moving.
		assertNotEquals(bike, Play.line(device, "altas2_bike_body"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Application not licensed", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One frame idles the main looper, so the click's effects have run before the started
		// activity is read.
		device.frames(1);
		Intent buy = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("market://details?id=com.brarotra.mxmotor", buy.getDataString());
		assertTrue(device.activity.isFinishing());

		// Tearing the first activity down leaves the second start's licence dialog as the latest
		// dialog, which is the one the next line clicks.
		device.controller.pause().stop().destroy();
		device = new Device();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		device.frames(1);
		assertTrue(device.activity.isFinishing());
	}
}
