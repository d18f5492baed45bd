// The start of a run on this machine: stands in for Android around the game. Starts the score
// server stand-in, builds MainActivity on Robolectric through Device and turns typed commands
// (see README) into frames, touches, tilt and keys, playing Android's part for started
// activities and dialogs.
package com.brarotra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.moto.activities.ScoreActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class Launcher
{
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Session.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The server runs in the game's class loader too, so both ends serialize the same classes.
	 */
	@RunWith(RobolectricTestRunner.class)
	public static class Session
	{
		@Test
		public void run() throws Exception
		{
			ScoreServer server = ScoreServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
			new Launcher().loop(new BufferedReader(new InputStreamReader(System.in)));
			server.stop();
		}
	}

	private Device device;
	private ActivityController<ScoreActivity> score;

	private Activity front()
	{
		return score != null ? score.get() : device.activity;
	}

	private void loop(BufferedReader in) throws Exception
	{
		device = new Device();
		System.out.println("MX Motor started, screen " + Device.WIDTH + "x" + Device.HEIGHT);
		String line;
		while ((line = in.readLine()) != null)
		{
			String[] words = line.trim().split("\\s+", 3);
			if (words[0].isEmpty() || words[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			switch (words[0])
			{
			case "wait":
				if (score == null)
					device.waitSeconds(Float.parseFloat(words[1]));
				else
					SystemClock.sleep((long) (Float.parseFloat(words[1]) * 1000));
				break;
			case "tap":
				device.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				break;
			case "press":
				device.press(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				device.frames(1);
				break;
			case "move":
				device.move(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				device.frames(1);
				break;
			case "release":
				device.release(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				device.frames(1);
				break;
			case "tilt":
				device.tilt(Float.parseFloat(words[1]));
				device.frames(1);
				break;
			case "menu":
				device.menuKey();
				device.frames(1);
				break;
			case "screen":
				printScreen();
				break;
			case "ui":
				printUI();
				break;
			case "click":
				click(words[1]);
				break;
			case "type":
				((EditText) findView(words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "back":
				// Calls onBackPressed directly, with no KEYCODE_BACK key events, unlike Android,
				// where the back key is delivered to the activity as key events first.
				front().onBackPressed();
				break;
			case "quit":
				return;
			default:
				System.out.println("unknown command: " + words[0]);
			}
			settle();
			if (device.activity.isFinishing())
			{
				System.out.println("the game's activity finished");
				return;
			}
		}
	}

	/**
	 * Lets background requests answer, then plays Android's part for what the activities asked.
	 */
	private void settle() throws InterruptedException
	{
		for (int i = 0; i < 10; ++i)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (score != null)
				Thread.sleep(30);
		}
		// Any started intent that is not a view intent is built as ScoreActivity, whatever
		// component it names, while Android starts the named component. View intents are only
		// printed, never opened.
		Intent intent = shadowOf(front()).getNextStartedActivity();
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
			System.out.println("view intent: " + intent.getData());
		else if (intent != null && score == null)
		{
			device.controller.pause().stop();
			score = Robolectric.buildActivity(ScoreActivity.class, intent).setup();
			System.out.println("started " + intent.getComponent().getShortClassName());
			settle();
		}
		if (score != null && score.get().isFinishing())
		{
			score.pause().stop().destroy();
			score = null;
			device.controller.restart().resume();
			System.out.println("back to the game");
		}
	}

	private void printScreen()
	{
		System.out.println(String.format(Locale.US, "screen: %s, camera %.0f,%.0f",
				SceneManager.instance.getCurrentScene().getClass().getSimpleName(),
				GraphicsManager.getInstance().getCamera().getCameraX(), GraphicsManager.getInstance().getCamera().getCameraY()));
		for (String line : device.screen())
			System.out.println("  " + line);
	}

	private void printUI()
	{
		System.out.println("activity: " + front().getClass().getSimpleName());
		printViews(front().getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : ""));
			printViews(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private static void printViews(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TableRow)
		{
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < ((TableRow) view).getChildCount(); ++i)
				row.append(((TextView) ((TableRow) view).getChildAt(i)).getText()).append(" | ");
			System.out.println(indent + "row: " + row);
		}
		else if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText))
			System.out.println(indent + describe(view) + ": " + ((TextView) view).getText());
		else if (view.getClass().getSimpleName().equals("ProgressBar"))
			System.out.println(indent + "progress");
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
				printViews(((ViewGroup) view).getChildAt(i), indent);
	}

	private static String describe(View view)
	{
		String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
		return view.getId() > 0 ? kind + " " + view.getResources().getResourceEntryName(view.getId()) : kind;
	}

	/**
	 * A dialog button by its text, else a view by its id name.
	 */
	private void click(String name)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing())
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL })
			{
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getText().toString().equalsIgnoreCase(name))
				{
					button.performClick();
					return;
				}
			}
		findView(name).performClick();
	}

	private View findView(String name)
	{
		int id = front().getResources().getIdentifier(name, "id", front().getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		return view != null ? view : front().findViewById(id);
	}
}
