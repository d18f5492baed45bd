/*
 * Static helpers around one main Activity; setMainActivity must run before getResources or
 * getDisplayHeight, which read through it.
 */
package com.brarotra.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

public class UIUtility
{
	private static Activity mainActivity;

	public static void setMainActivity(Activity activity)
	{
		mainActivity = activity;
	}

	public static Activity getMainAcitvity()
	{
		return mainActivity;
	}

	public static Resources getResources()
	{
		return mainActivity.getResources();
	}

	public static int getDisplayHeight()
	{
		return getResources().getDisplayMetrics().heightPixels;
	}

	public static Dialog showOkDialog(Activity activity, int messageId, DialogInterface.OnClickListener listener)
	{
		// create builds the dialog without displaying it, so the caller must show it; listener
		// runs when the OK button is pressed.
		return new AlertDialog.Builder(activity)
				.setMessage(messageId)
				.setPositiveButton(android.R.string.ok, listener)
				.create();
	}
}
