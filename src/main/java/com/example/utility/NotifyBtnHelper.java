package com.example.utility;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;
import com.movend.downloadfreemusic.R;

public class NotifyBtnHelper {
	private static Button notifiCount;

	static Menu menu;
	/**
	 * This methods sets the btn which displays number of download.
	 * @param Button is provided as a parameter
	 */
	public static void setDownloadCountBtn(Button btn) {
		notifiCount = btn;
	}
	
	/**
	 * This method sets the caller activity.
	 * @param Activity is provided as a parameter
	 */
	public static void setActivity(Activity activity) {

	};
	
	/**
	 * This method updates the download count button in the menu badge.
	 * @param Menu is provided as parametres
	 */
	public static void updateStatus(Menu menu) {
		try {
			
				// Both the menu item and its action view must exist; otherwise the exception is
				// caught and the badge stays unchanged.
				View view = menu.findItem(R.id.badge).getActionView();
				notifiCount = (Button) view.findViewById(R.id.notif_count);
				// Starts hidden as black on black; only a non-zero count turns it white on red.
				notifiCount.setBackgroundColor(Color.BLACK);
				notifiCount.setTextColor(Color.BLACK);
	
			// Hands the freshly found button to MusicDownloader so later download events keep the
			// same badge up to date.
			MusicDownloader.setDownloadCountBtn(notifiCount);
			if (MusicDownloader.getDownloadingMusic().size() > 0) {
				String count = MusicDownloader.getDownloadingMusic().size()+"";
				notifiCount.setTextColor(Color.WHITE);
				notifiCount.setBackgroundColor(Color.RED);
				notifiCount.setText(count);
			}else{
				notifiCount.setText("");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
