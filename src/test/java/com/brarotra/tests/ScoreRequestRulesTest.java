/*
 * Checks the score requests end to end against a local ScoreServer, reached through the http proxy
 * properties. A sent score is answered "OK", and a path the server does not know is reported
 * "OutOfService". On the score screen, a blank name sends nothing but the board still shows the
 * other user. Once the server has stopped, a refresh shows the no-network dialog, whose button
 * closes the screen. Answers reach the test through a Handler on the main looper, so every wait
 * idles that looper.
 */
package com.brarotra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TableLayout;

import com.brarotra.framework.network.AsyncHttpRequest;
import com.brarotra.host.Device;
import com.brarotra.host.ScoreServer;
import com.brarotra.moto.activities.ScoreActivity;
import com.brarotra.moto.score.MyAsyncHttpRequest;
import com.brarotra.moto.serializable.ServerRecords;
import com.brarotra.mxmotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreRequestRulesTest
{
	/**
	 * Set by the handler from the message's "response" string. It is reset to null before each
	 * wait so that awaitResponse can see a new answer.
	 */
	private String response;

	/**
	 * Bound to the main looper, so its messages run only when that looper is idled, as
	 * awaitResponse and the dialog loop do.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			response = msg.getData().getString("response");
		}
	};

	@Test
	public void aBlankNameSendsNothingAndFailuresShowTheirDialogs() throws Exception
	{
		ScoreServer server = ScoreServer.start(0);
		// The app's plain http requests all go through this proxy, so the server gets them
		// whatever host their URLs name and answers by path alone.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		ServerRecords other = new ServerRecords();
		other.userId = "other";
		other.userName = "Other";
		// One level finished in 12 and one unfinished at -1, so the server counts 1 level and a
		// total of 12: the row "1. | Other | 1 | 12.0".
		other.records = new float[][] { { 12, -1 } };
		new MyAsyncHttpRequest(handler).sendScore(other);
		awaitResponse();
		assertEquals("OK", response);
		response = null;
		// The server answers this unknown path with 404, which the request reports as
		// "OutOfService".
		new AsyncHttpRequest(handler).start(MyAsyncHttpRequest.SERVICE_URL + "missing", (stream, bundle) -> true);
		awaitResponse();
		assertEquals("OutOfService", response);

		Device device = new Device();
		Play.tap(device, Play.MENU_SCORES);
		ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class, shadowOf(device.activity).getNextStartedActivity()).setup().get();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) nameDialog.findViewById(R.id.username_edit)).setText("   ");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("1. | Other | 1 | 12.0", HighScoreJobTest.firstRow(scores));
		assertEquals("the board and the local row only", 2, ((TableLayout) scores.findViewById(R.id.scoreContainer)).getChildCount());

		server.stop();
		scores.findViewById(R.id.rally).performClick();
		// The rally click fails against the stopped server. The loop waits up to two seconds, in
		// 100 rounds of 20 ms, for a dialog other than the name dialog.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == nameDialog; ++i)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(scores.getString(R.string.no_network), shadowOf(failure).getMessage());
		failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scores.isFinishing());
	}

	private void awaitResponse() throws InterruptedException
	{
		// At most 100 rounds of 20 ms, about two seconds. Each round idles the main looper so the
		// handler can store the answer.
		for (int i = 0; i < 100 && response == null; ++i)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
