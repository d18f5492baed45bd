/*
 * Checks that the main menu's more-games button opens the publisher search in the store as an
 * ACTION_VIEW intent, read from the activity that Robolectric records as started.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brarotra.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesJobTest
{
	@Test
	public void moreGamesOpensTheLink()
	{
		Device device = new Device();
		Play.tap(device, Play.MENU_MORE);

		Intent intent = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:Brarotra", intent.getDataString());
	}
}
