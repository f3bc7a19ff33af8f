/*
 * Tests, under Robolectric, LibraryActivity's memory tab (a folder browser), its player tab with
 * the ongoing notification, and pausing during phone calls. setUp grants the phone-state
 * permission and gives MediaStore an empty audio cursor. It then fills SongsManager.DEFAULT_DIR
 * with a subfolder, a text file and three mp3 files that ShadowMediaPlayer knows as 90-second
 * songs, builds the activity and opens tab 1. The helpers read the memory list, the player
 * fragment's views and button icons. Playback state is read from the static PlayerService.mp and
 * PlayerService.currentSongIndex, which the player tab's clicks change.
 */
package com.example.streammusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.model.SongFile;
import com.movend.downloadfreemusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The memory tab, the player tab with its notification, and phone calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * The default music folder that setUp fills and that the memory tab first shows.
	 */
	private File music;
	/**
	 * Kept so a test can pause and resume the activity through its lifecycle.
	 */
	private ActivityController<LibraryActivity> controller;
	private LibraryActivity library;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// External audio queries get an empty RoboCursor, so the media store offers no songs of
		// its own.
		shadowOf(app.getContentResolver()).setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new RoboCursor());
		music = new File(SongsManager.DEFAULT_DIR);
		new File(music, "rock").mkdirs();
		// A text file and a subfolder sit beside the mp3s to check which entries the memory tab
		// lists.
		new File(music, "notes.txt").createNewFile();
		for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
			File song = new File(music, name);
			song.createNewFile();
			// MediaInfo(90000, 0) gives each file a 90 000 ms duration and no preparation delay;
			// the player shows that as "1:30".
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new MediaInfo(90000, 0));
		}
		controller = Robolectric.buildActivity(LibraryActivity.class).setup();
		library = controller.get();
		library.openTab(1);
		// Runs the work that opening the tab posted to the main looper before any test reads the
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView memoryList() throws Exception {
		final ListView list = DownloadTest.tab(library, 1).getListView();
		// The list counts as ready once every adapter row has a child view.
		Host.waitFor(() -> list.getChildCount() == list.getCount());
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private View player(int id) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position 2 finds the player tab's fragment.
		return library.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2")
				.getView().findViewById(id);
	}

	private String label(int id) {
		return ((TextView) player(id)).getText().toString();
	}

	private static int image(View button) {
		// Icons are compared by the drawable resource the button image was created from.
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void memoryTabBrowsesFoldersGoesBackAndSetsDefault() throws Exception {
		ListView list = memoryList();
		// Row 0 is the current folder's path, rows 1 to 3 are a, b and c.mp3, and row 4 is the
		// subfolder shown as "/rock"; notes.txt is not listed, so there are 5 rows.
		assertEquals(music.getPath(), text(list.getChildAt(0), R.id.memory_text));
		assertEquals("a.mp3", text(list.getChildAt(1), R.id.memory_text));
		assertEquals("/rock", text(list.getChildAt(4), R.id.memory_text));
		assertEquals(5, list.getCount());

		// Clicking a folder's name opens that folder in the same list.
		list.getChildAt(4).findViewById(R.id.memory_text).performClick();
		list = memoryList();
		assertEquals(new File(music, "rock").getPath(), text(list.getChildAt(0), R.id.memory_text));
		View setDefault = list.getChildAt(0).findViewById(R.id.btn_set_default);
		// Set default hides its own button and stores the shown folder as SongsManager's default
		// dir.
		setDefault.performClick();
		assertEquals(View.INVISIBLE, setDefault.getVisibility());
		assertEquals(new File(music, "rock").getPath(), SongsManager.getDefaultDir(library));

		list.getChildAt(0).findViewById(R.id.btn_dir_back).performClick();
		list = memoryList();
		assertEquals(music.getPath(), text(list.getChildAt(0), R.id.memory_text));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_dir_back).getVisibility());
		// A second back goes from the music folder to SongsManager.ROOT_DIR, where the back button
		// is expected to be invisible.
		list.getChildAt(0).findViewById(R.id.btn_dir_back).performClick();
		list = memoryList();
		assertEquals(SongsManager.ROOT_DIR, text(list.getChildAt(0), R.id.memory_text));
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btn_dir_back).getVisibility());
	}

	@Test
	public void mp3RowPlaysInPlayerTabWithControlsAndNotification() throws Exception {
		// Row 2 is b.mp3, since row 0 is the path; its play button must switch the action bar to
		// the player tab at index 2.
		memoryList().getChildAt(2).findViewById(R.id.memory_play).performClick();
		// Host.runStartedServices is called so the started PlayerService runs before
		// PlayerService.mp is read.
		Host.runStartedServices();
		assertEquals(2, library.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("b.mp3", label(R.id.songTitle));
		assertTrue(PlayerService.mp.isPlaying());
		assertEquals(R.drawable.btn_pause, image(player(R.id.btnPlay)));

		// Advancing the clock 300 ms lets the progress updates run and moves the player to 300 ms,
		// the position checked after the pause.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("1:30", label(R.id.songTotalDurationLabel));

		// Play toggles: while playing, it pauses and the icon goes back to btn_play.
		player(R.id.btnPlay).performClick();
		assertFalse(PlayerService.mp.isPlaying());
		assertEquals(R.drawable.btn_play, image(player(R.id.btnPlay)));
		// Coming back to the screen leaves the paused song where it was.
		controller.pause().resume();
		assertFalse(PlayerService.mp.isPlaying());
		assertEquals(300, PlayerService.mp.getCurrentPosition());
		player(R.id.btnPlay).performClick();
		assertTrue(PlayerService.mp.isPlaying());

		// b.mp3 is index 1: two nexts reach 2 and then wrap to 0, and previous from 0 wraps back
		// to 2.
		player(R.id.btnNext).performClick();
		player(R.id.btnNext).performClick();
		assertEquals(0, PlayerService.currentSongIndex);
		assertEquals("a.mp3", label(R.id.songTitle));
		player(R.id.btnPrevious).performClick();
		assertEquals(2, PlayerService.currentSongIndex);

		SeekBar bar = (SeekBar) player(R.id.songProgressBar);
		// Progress 50 of the 90 000 ms song becomes a seek to 45 000 ms when tracking stops.
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(45000, PlayerService.mp.getCurrentPosition());
		// Forward adds 5000 ms (45 000 to 50 000) and backward takes it off again.
		player(R.id.btnForward).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50000, PlayerService.mp.getCurrentPosition());
		player(R.id.btnBackward).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(45000, PlayerService.mp.getCurrentPosition());

		player(R.id.btnShuffle).performClick();
		assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_shuffle_focused, image(player(R.id.btnShuffle)));
		// Turning repeat on turns shuffle off, so the shuffle icon returns to btn_shuffle.
		player(R.id.btnRepeat).performClick();
		assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_repeat_focused, image(player(R.id.btnRepeat)));
		assertEquals(R.drawable.btn_shuffle, image(player(R.id.btnShuffle)));
		// With repeat on, completion replays index 2; with repeat off, completion wraps from 2 to
		// 0.
		shadowOf(PlayerService.mp).invokeCompletionListener();
		assertEquals(2, PlayerService.currentSongIndex);
		player(R.id.btnRepeat).performClick();
		assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
		shadowOf(PlayerService.mp).invokeCompletionListener();
		assertEquals(0, PlayerService.currentSongIndex);

		SongFile third = Mp3Player2.getSongList().get(2);
		// Playing a SongFile through Mp3Player2 selects the song by its place in the list, here
		// index 2.
		Mp3Player2.play(third);
		Host.runStartedServices();
		assertEquals(2, PlayerService.currentSongIndex);
		assertEquals("c.mp3", label(R.id.songTitle));

		NotificationManager manager = (NotificationManager) library.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is ongoing and titled with the song, and its tap intent reopens the
		// library on the player tab with songIndex 2.
		Notification notification = shadowOf(manager).getNotification(PlayerService.NOTIFICATION_ID);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("c.mp3", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		LibraryActivity opened = Robolectric.buildActivity(LibraryActivity.class, tap).setup().get();
		assertEquals(2, opened.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(2, tap.getIntExtra("songIndex", -1));
	}

	@Test
	public void callsPausePlayerAndIdleResumesOnlyWhatTheyPaused() throws Exception {
		memoryList().getChildAt(1).findViewById(R.id.memory_play).performClick();
		Host.runStartedServices();
		assertTrue(PlayerService.mp.isPlaying());
		TelephonyManager phone = (TelephonyManager) library.getSystemService(Context.TELEPHONY_SERVICE);

		// Ringing pauses a playing song; off-hook then idle resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(PlayerService.mp.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(PlayerService.mp.isPlaying());

		// The user pauses first, so a call that ends in idle must leave the song paused.
		player(R.id.btnPlay).performClick();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(PlayerService.mp.isPlaying());
	}
}
