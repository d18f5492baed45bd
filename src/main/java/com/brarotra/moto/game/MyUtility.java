/*
 * Reacts to the outcome of the licence check. MyLicenseCheckerCallback receives the checker's
 * answer and, on a refusal or an error, asks the activity to show the dialog MainActivity.LVL_ID.
 * showLVLDialog builds that dialog: it can't be cancelled, and it offers buy or quit, both of
 * which end the activity.
 */
package com.brarotra.moto.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.brarotra.mxmotor.MainActivity;
import com.brarotra.mxmotor.R;

public class MyUtility
{
	/**
	 * Shows the licence dialog when the licence is refused or can't be checked. The checker may
	 * answer on another thread, so the dialog is posted to the activity's UI handler.
	 */
	public static class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{
		private final MainActivity activity;

		public MyLicenseCheckerCallback(MainActivity activity)
		{
			this.activity = activity;
		}

		/**
		 * A granted licence needs no action, so the game just keeps running.
		 */
		@Override
		public void allow()
		{
		}

		@Override
		public void dontAllow()
		{
			showLicenceDialog();
		}

		/**
		 * An error during the check is handled like a refusal, so the user sees the same dialog.
		 */
		@Override
		public void applicationError(ApplicationErrorCode errorCode)
		{
			showLicenceDialog();
		}

		private void showLicenceDialog()
		{
			activity.getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					// Skips the dialog when the activity is already finishing, because showing a
					// dialog on a closing activity can fail.
					if (!activity.isFinishing())
						activity.showDialog(MainActivity.LVL_ID);
				}
			});
		}
	}

	/**
	 * The unlicensed dialog: buy opens the store page of this package and, as quit, finishes the activity.
	 */
	public static Dialog showLVLDialog(final Activity activity)
	{
		// The dialog is not cancelable, so neither back nor a touch outside can dismiss it; the
		// user has to choose buy or quit.
		return new AlertDialog.Builder(activity)
		.setTitle(R.string.unlicensed_dialog_title)
		.setMessage(R.string.unlicensed_dialog_body)
		.setCancelable(false)
		.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The store address is built from this app's own package name, so it always points
				// at this app's page.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
				activity.startActivity(intent);
				// Finishing after opening the store means the unlicensed game is closed when the
				// user returns.
				activity.finish();
			}
		})
		.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				activity.finish();
			}
		})
		.create();
	}
}
