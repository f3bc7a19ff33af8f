/*
 * Each test starts the manifest's launcher activity through Host.launch, and a search started from
 * it shows up as an intent for HomeActivity, read back by nextSearch. There is no shared setup:
 * tests that need the popular list start the search server themselves, while the offline and
 * rating tests run without it. The launch counts checked here assume each test starts with no
 * saved preferences.
 */
package com.example.streammusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.Music;
import com.example.utility.AppRater;
import com.movend.downloadfreemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The first screen and the searches it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherListsPopularSearchesUnderTitleWithSearchBoxAndBadge() throws Exception {
		Host.startServer();
		Activity activity = Host.launch();
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		// The five rows are the popular searches, each a Music whose title is the search text.
		Host.waitFor(() -> list.getCount() == 5);

		assertEquals("Popular searches", ((TextView) activity.findViewById(R.id.screenTitle)).getText().toString());
		assertNotNull((EditText) activity.findViewById(R.id.search_edt));
		assertNotNull(activity.findViewById(R.id.notif_count));
		assertEquals("love", ((Music) list.getItemAtPosition(0)).getTitle());
		assertEquals("river blues", ((Music) list.getItemAtPosition(3)).getTitle());
		// The launch itself called AppRater once, and one launch is below the prompt threshold.
		assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineLauncherShowsNoConnectionDialog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Having no active network puts the app offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.launch();
		assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void keyboardButtonAndPopularRowOpenHomeWithText() throws Exception {
		Host.startServer();
		Activity activity = Host.launch();
		EditText box = (EditText) activity.findViewById(R.id.search_edt);

		box.setText("love");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("love", nextSearch(activity));

		box.setText("rain");
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals("rain", nextSearch(activity));

		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		Host.waitFor(() -> list.getChildCount() == 5);
		// Clicking a popular row searches for that row's title.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("summer", nextSearch(activity));

		box.setText("");
		activity.findViewById(R.id.btnSearch).performClick();
		// An empty box still opens the search screen, but with no search text.
		assertNull(nextSearch(activity));
	}

	@Test
	public void appRaterAsksFromFifthLaunchUntilDeclined() throws Exception {
		Activity activity = Host.launch();
		// Host.launch counted launch 1, and these calls make launches 2 to 4, still below five.
		for (int i = 2; i <= 4; i++) {
			AppRater.app_launched(activity);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AppRater.app_launched(activity);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(ask);
		// Declining sets dontshowagain, after which calls neither count nor ask.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Clears the last dialog so the check below sees only a new one.
		ShadowAlertDialog.reset();
		AppRater.app_launched(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String nextSearch(Activity activity) throws Exception {
		final ShadowActivity shadow = shadowOf(activity);
		// Peeks until an activity has been started, then takes it, so each call consumes one
		// intent in order.
		Host.waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("searchMusic");
	}
}
