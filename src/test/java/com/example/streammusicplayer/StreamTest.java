/*
 * Tests, under Robolectric, three ways of playing music. The first searches through
 * HomeTest.search and gives the first result 60 seconds of media and the second an IOException. It
 * then follows the row's play icon through playing, a server error, pausing and a broken link. The
 * second plays a file through Mp3Player2 and PlayerService with only the application context. The
 * third binds Mp3Player to MusicService and covers playing by index, seeking, completion,
 * wrapping, repeat and shuffle. songs() supplies the three 90-second files for the last two tests.
 */
package com.example.streammusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.model.Music;
import com.example.model.SongFile;
import com.movend.downloadfreemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Streaming a search result, and Mp3Player over MusicService; and PlayerService started with no
 * player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {

	@Test
	public void playButtonStreamsPausesAndReportsBrokenStream() throws Exception {
		Host.startServer();
		final MusicService service = Host.bindableMusicService();
		Activity activity = HomeTest.search("river blues");
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Waits for all 5 result rows and for Mp3Player to be bound to the service.
		Host.waitFor(() -> list.getChildCount() == 5 && Mp3Player.mBound);
		Music first = (Music) list.getItemAtPosition(0);
		Music second = (Music) list.getItemAtPosition(1);
		// ShadowMediaPlayer looks media up by data source, so each result's URL decides whether
		// setDataSource finds a 60 000 ms song or throws.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getMusicurl()), new MediaInfo(60000, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource(second.getMusicurl()), new IOException("dead link"));

		final View play = list.getChildAt(0).findViewById(R.id.palymusic);
		play.performClick();
		Host.waitFor(() -> Mp3Player.isPlaying());
		assertEquals(first.getMusicurl(), service.getSongFile().getFilePath());
		// The play button's tag holds the drawable id of the icon it shows.
		assertEquals(R.drawable.av_pause, play.getTag());

		// A stream error releases the player, as on a device; pause and play again still work.
		shadowOf(service.mPlayer).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		shadowOf(service.mPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// After the error, one click sets the icon to play and the next one streams again.
		play.performClick();
		assertEquals(R.drawable.av_play, play.getTag());
		play.performClick();
		Host.waitFor(() -> Mp3Player.isPlaying());

		play.performClick();
		assertFalse(Mp3Player.isPlaying());
		assertEquals(R.drawable.av_play, play.getTag());

		final View playBroken = list.getChildAt(1).findViewById(R.id.palymusic);
		playBroken.performClick();
		// The broken URL must raise the "This link is broken." toast and leave its row's icon on
		// play.
		Host.waitFor(() -> "This link is broken.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.av_play, playBroken.getTag());
	}

	/**
	 * Creates DEFAULT_DIR with three empty mp3 files, registers each as 90 000 ms of media and
	 * returns the folder.
	 */
	private static File songs() throws Exception {
		File dir = new File(SongsManager.DEFAULT_DIR);
		dir.mkdirs();
		for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
			File song = new File(dir, name);
			song.createNewFile();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new MediaInfo(90000, 0));
		}
		return dir;
	}

	@Test
	public void playerServicePlaysAFileWithoutThePlayerScreen() throws Exception {
		// The folder is read through SongsManager before Mp3Player2.getSongList is used.
		SongsManager.getMemoryPalayFiles(songs().getPath());
		// Only the application is given as context; no activity is built in this test.
		Mp3Player2.setContext(RuntimeEnvironment.getApplication());
		Mp3Player2.play(Mp3Player2.getSongList().get(1));
		Host.runStartedServices();
		assertTrue(PlayerService.mp.isPlaying());
		assertEquals(1, PlayerService.currentSongIndex);
	}

	@Test
	public void mp3PlayerPlaysByIndexWrapsSeeksAndFollowsCompletion() throws Exception {
		final MusicService service = Host.bindableMusicService();
		songs();
		ArrayList<SongFile> songs = SongsManager.getMemoryPlayList();
		Mp3Player.setSongList(songs);
		Mp3Player.bindService(RuntimeEnvironment.getApplication());
		// Idling delivers the service connection that bindService posts before play is called.
		shadowOf(Looper.getMainLooper()).idle();

		Mp3Player.play(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Mp3Player.isPlaying());
		assertEquals(songs.get(1).getFilePath(), Mp3Player.getPlayingSongFile().getFilePath());
		assertEquals(90000, Mp3Player.getDuration());
		// Seeks to 30 000 of the song's 90 000 ms.
		Mp3Player.seekTo(30000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, Mp3Player.getCurrentPosition());

		// The song plays to its end, and the next one starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(2, Mp3Player.getSongIndex());
		assertTrue(Mp3Player.isPlaying());
		// Next from the last index wraps to 0, and previous from 0 wraps back to 2.
		Mp3Player.next();
		assertEquals(0, Mp3Player.getSongIndex());
		Mp3Player.previous();
		assertEquals(2, Mp3Player.getSongIndex());
		assertEquals(songs.get(2).getFilePath(), service.getSongFile().getFilePath());

		// With repeat on, completion keeps index 2; with it off, completion wraps to 0.
		Mp3Player.isRepeat(true);
		shadowOf(service.mPlayer).invokeCompletionListener();
		assertEquals(2, Mp3Player.getSongIndex());
		Mp3Player.isRepeat(false);
		shadowOf(service.mPlayer).invokeCompletionListener();
		assertEquals(0, Mp3Player.getSongIndex());
		// Shuffle picks the next song at random, so only membership in the list is checked.
		Mp3Player.isShuffle(true);
		shadowOf(service.mPlayer).invokeCompletionListener();
		assertTrue(songs.contains(service.getSongFile()));

		Mp3Player.play(songs.get(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(songs.get(1), Mp3Player.getPlayingSongFile());
		Mp3Player.stop();
		assertFalse(Mp3Player.isPlaying());
	}
}
