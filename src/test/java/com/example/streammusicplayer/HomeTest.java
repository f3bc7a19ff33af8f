/*
 * Each test opens HomeActivity through search, which passes the text as the "searchMusic" extra
 * that the launcher also uses. Results come in the background from the search server Host starts,
 * so every check waits through Host.waitFor. The row counts waited for, such as 5, 6, 20 and 25,
 * are what that server returns for each query.
 */
package com.example.streammusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.Music;
import com.movend.downloadfreemusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The search screen's results, its own search, and the next page on scrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.bindableMusicService();
	}

	/**
	 * setup() takes the activity through create, start and resume, which starts the search;
	 * DownloadTest reuses this helper.
	 */
	static Activity search(String text) {
		return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("searchMusic", text)).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void resultsShowTitleAndSourceUnderResultFor() throws Exception {
		Activity activity = search("river blues");
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		Host.waitFor(() -> list.getCount() == 5);

		assertEquals("Result for river blues", text(activity, R.id.screenTitle));
		Music first = (Music) list.getItemAtPosition(0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Lovesick Blues", ((TextView) row.findViewById(R.id.music_title_txt)).getText().toString());
		// This screen's rows put "Source: " with a colon and "..." after the first 20 characters
		// of the url.
		assertEquals("Source: " + first.getMusicurl().substring(0, 20) + "...",
				((TextView) row.findViewById(R.id.music_source_txt)).getText().toString());
	}

	@Test
	public void ownSearchBoxSearchesAgainAndNoMatchSaysNoResult() throws Exception {
		final Activity activity = search("rain");
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		Host.waitFor(() -> list.getCount() == 6);

		((TextView) activity.findViewById(R.id.search_edt)).setText("zzzz");
		activity.findViewById(R.id.btnSearch).performClick();
		// A search with no match empties the list rather than keeping the old rows, and the title
		// switches its wording.
		Host.waitFor(() -> list.getCount() == 0);
		assertEquals("No result for zzzz", text(activity, R.id.screenTitle));
	}

	@Test
	public void emptySearchShowsEmptyListWithoutCrash() throws Exception {
		Activity activity = search(null);
		// There is nothing to wait for here, so a short sleep and one looper pass give any
		// background result time to post before the list is checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) activity.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void scrollingNearTheEndAppendsTheNextPage() throws Exception {
		Activity activity = search("love");
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		Host.waitFor(() -> list.getCount() == 20);

		// Selecting the last row is what asks for the next page; 25 means the second page added 5.
		list.setSelection(19);
		Host.waitFor(() -> list.getCount() == 25);
		assertEquals("Broken Love", ((Music) list.getItemAtPosition(24)).getTitle());

		// A new search pages again from its own first page, and the third page keeps the list at
		// the rows it added.
		EditText box = (EditText) activity.findViewById(R.id.search_edt);
		box.setText("e");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor(() -> list.getCount() == 20);
		list.setSelection(19);
		// For "e", the pages bring 20, then 20, then 5 rows.
		Host.waitFor(() -> list.getCount() == 40);
		list.setSelection(39);
		Host.waitFor(() -> list.getCount() == 45);
		// Lets delayed posts run before the scroll position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(list.getFirstVisiblePosition() > 21);
	}
}
