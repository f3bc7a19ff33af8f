package com.example.streammusicplayer;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.Music;
import com.movend.downloadfreemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README, start.sh): runs the app from its launcher activity, with Robolectric as the
 * Android host, and prints what the first screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity activity = Host.launch();
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		Host.waitFor(() -> list.getCount() > 0);
		System.out.println(activity.getTitle() + ": "
				+ ((TextView) activity.findViewById(R.id.screenTitle)).getText());
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + ((Music) list.getItemAtPosition(i)).getTitle());
		}
	}
}
