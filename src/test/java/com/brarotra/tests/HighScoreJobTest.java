/*
 * Runs the score screen against a local score server. The proxy properties send the game's HTTP
 * requests to that server, the user enters a name in the first dialog, and the board that comes
 * back is read from the table. Switching to the medium mode must load a board again.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.host.Device;
import com.brarotra.host.ScoreServer;
import com.brarotra.moto.activities.ScoreActivity;
import com.brarotra.mxmotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HighScoreJobTest
{
	@Test
	public void aNamedUserSendsTheScoresAndSeesTheBoardPerMode() throws Exception
	{
		// The server is started with port 0, and the port it actually uses is read back with
		// getPort.
		ScoreServer server = ScoreServer.start(0);
		// The proxy system properties route plain HTTP requests to the local server, so no outside
		// score service is contacted.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		try
		{
			Device device = new Device();
			Play.tap(device, Play.MENU_SCORES);
			// Robolectric records a started activity instead of launching it, so the ScoreActivity
			// is built from that recorded intent.
			ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class, shadowOf(device.activity).getNextStartedActivity()).setup().get();

			AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) nameDialog.findViewById(R.id.username_edit)).setText("Rider");
			nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A new user with no finished level ranks first with 0 levels and a time of 0.0.
			assertEquals("1. | Rider | 0 | 0.0", firstRow(scores));

			scores.findViewById(R.id.medium).performClick();
			// The medium board shows the same first row for this user.
			assertEquals("1. | Rider | 0 | 0.0", firstRow(scores));
		}
		finally
		{
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}

	/**
	 * Waits for the board, then gives its first row's first four cells.
	 */
	static String firstRow(ScoreActivity scores) throws InterruptedException
	{
		// Tries up to 100 rounds of 20 ms, about 2 s, letting the main looper run posted work each
		// round, until the table becomes visible. The row is read even if the table never does.
		for (int i = 0; i < 100 && scores.findViewById(R.id.scoreTable).getVisibility() != View.VISIBLE; ++i)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TableRow row = (TableRow) ((TableLayout) scores.findViewById(R.id.scoreContainer)).getChildAt(0);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < 4; ++i)
			cells.append(i > 0 ? " | " : "").append(((TextView) row.getChildAt(i)).getText());
		return cells.toString();
	}
}
