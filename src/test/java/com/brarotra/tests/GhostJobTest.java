/*
 * Checks that a finished ride comes back as a ghost. During the first ride one bike body is drawn;
 * when the same level is started again there are two, the live bike and the recorded run.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;

import com.brarotra.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GhostJobTest
{
	@Test
	public void theBestRunRidesAlong()
	{
		Device device = new Device();
		Play.startLevel(device, 0);
		device.press(700, 200);
		device.waitSeconds(1);
		assertEquals(1, Play.count(device, "altas2_bike_body"));
		Play.rideToEnd(device);

		Play.tap(device, Play.AFTER_MENU);
		Play.startLevel(device, 0);
		device.waitSeconds(1);
		assertEquals(2, Play.count(device, "altas2_bike_body"));
	}
}
