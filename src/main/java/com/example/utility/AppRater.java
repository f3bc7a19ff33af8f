/*
 * Keeps all its state in the "apprater" preferences: launch_count holds the number of counted
 * launches, and dontshowagain, once true, stops both the counting and the asking. app_launched is
 * meant to run once per launch, and the dialog only opens from there.
 */
package com.example.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, from the LAUNCHES_UNTIL_PROMPT-th on, asks the user to rate the
 * app in the store. Rating or declining ends the asking; "Later" asks again at the next launch.
 */
public class AppRater {
	private static final String PREFS = "apprater";
	/**
	 * With 5, calls one to four pass quietly and the fifth call, 4 + 1 = 5, opens the dialog.
	 */
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// A missing count reads as 0, so the first launch stores 1.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launchCount).commit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("Rate " + Constants.APP_NAME);
		dialog.setMessage("If you enjoy " + Constants.APP_NAME + ", please take a moment to rate it.");
		dialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int id) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?" + Constants.APP_URL)));
			}
		});
		// A null listener only closes the dialog, so the flag stays unset and the next launch asks
		// again.
		dialog.setNeutralButton("Later", null);
		dialog.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int id) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		});
		dialog.show();
	}
}
