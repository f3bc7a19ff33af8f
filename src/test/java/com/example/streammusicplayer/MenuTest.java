/*
 * Tests, under Robolectric, the share and library menu items on the home screen, a search result
 * screen and the library screen. Before each test, setUp calls Host.startServer and
 * Host.bindableMusicService. The share test clicks the item on each screen and checks that a
 * chooser wraps a plain-text share of the store link. The library test checks that the settings
 * item opens LibraryActivity from the home and search screens. It then checks that LibraryActivity
 * hides that item, keeps share and finishes on the home button.
 */
package com.example.streammusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.movend.downloadfreemusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The share and library items of the three screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.bindableMusicService();
	}

	@Test
	public void shareOnEachScreenOpensChooserWithStoreLink() throws Exception {
		// The three screens are the launched home screen, a search result screen for "rain" and a
		// set-up LibraryActivity; the same share checks run on each.
		Activity[] screens = { Host.launch(), HomeTest.search("rain"),
				Robolectric.buildActivity(LibraryActivity.class).setup().get() };
		for (Activity screen : screens) {
			shadowOf(screen).clickMenuItem(R.id.action_share);
			// getNextStartedActivity takes the intent off the shadow's queue, so each loop pass
			// reads only the chooser its own click started.
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("text/plain", share.getType());
			assertEquals("https://play.google.com/store/apps/details?id=com.movend.downloadfreemusic",
					share.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void libraryItemOpensLibraryWhereItIsHiddenAndHomeGoesBack() throws Exception {
		for (Activity screen : new Activity[] { Host.launch(), HomeTest.search("rain") }) {
			shadowOf(screen).clickMenuItem(R.id.action_settings);
			assertEquals(LibraryActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}

		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		// A fresh MenuBuilder lets the test read the visibility that onCreateOptionsMenu sets,
		// which clicking items does not reveal.
		MenuBuilder menu = new MenuBuilder(library);
		library.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.action_settings).isVisible());
		assertTrue(menu.findItem(R.id.action_share).isVisible());

		// android.R.id.home is the action bar's home item; the library must finish when it is
		// clicked.
		shadowOf(library).clickMenuItem(android.R.id.home);
		assertTrue(library.isFinishing());
	}
}
