/*
 * Drives MusicDownloader through the search screen, the library tabs, MusicSearchAdapter and
 * direct calls, all of which share its static state: the running list, the downloadProgress map
 * keyed by Music, and downloadDir. Songs come from the search server that Host starts or from
 * small HttpServers opened here on 127.0.0.1. Every wait goes through Host.waitFor, which idles
 * the main looper so that AsyncTask results and view updates land. The chunks semaphore holds a
 * slow download at a known share.
 */
package com.example.streammusicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.Music;
import com.example.utility.MusicDownloader;
import com.movend.downloadfreemusic.R;
import com.streammedia.library.HttpUtility;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloading search results, the downloads tab, and MusicSearchAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Starts with no permits, and each release lets the slow server send one more kilobyte of the
	 * four, so progress steps through 25, 50, 75 and 100 percent.
	 */
	private final Semaphore chunks = new Semaphore(0);

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		// Lets the app's bindService reach a MusicService before any activity is built.
		Host.bindableMusicService();
	}

	/**
	 * A song on a server that sends a 4 KB file a kilobyte at a time, one more each time the test
	 * releases chunks; the downloader's first request, for the length only, gets it all.
	 */
	private Music slowSong(String title) throws Exception {
		// Numbers the requests so that only the first one, the length probe, skips the gate.
		final AtomicInteger requests = new AtomicInteger();
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Uses a pool because the server's default runs each exchange on its one dispatcher
		// thread, where a handler blocked on the semaphore would hold up every later request.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", exchange -> {
			boolean lengthOnly = requests.incrementAndGet() == 1;
			// A fixed length of 4096 gives the downloader a known total for its percentages.
			exchange.sendResponseHeaders(200, 4096);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < 4; i++) {
					// The first kilobyte goes out without a permit, so a download rests at 25%
					// until the test releases one.
					if (i > 0 && !lengthOnly) {
						chunks.acquireUninterruptibly();
					}
					out.write(new byte[1024]);
					out.flush();
				}
			}
		});
		slow.start();
		Music music = new Music();
		music.setTitle(title);
		// Port 0 at creation picked a free port, which is read back here.
		music.setMusicurl("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.mp3");
		return music;
	}

	/**
	 * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>";
	 * position 0 is the downloads tab and 1 is the memory tab.
	 */
	static ListFragment tab(LibraryActivity library, int position) {
		return (ListFragment) library.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + position);
	}

	@Test
	public void downloadButtonSavesFileCountsBadgeAndRefreshesMemoryList() throws Exception {
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		final ListFragment memory = tab(library, 1);
		// This is the memory list's count before the download, so the later 2 shows one new file.
		assertEquals(1, memory.getListAdapter().getCount());

		Activity activity = HomeTest.search("river blues");
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Waits for row views, not just the adapter count, since the clicks below need them.
		Host.waitFor(() -> list.getChildCount() == 5);
		final View download = list.getChildAt(0).findViewById(R.id.downloadmusic);
		TextView badge = (TextView) activity.findViewById(R.id.notif_count);

		download.performClick();
		assertEquals(R.drawable.navigation_cancel, download.getTag());
		assertEquals("1", badge.getText().toString());
		assertEquals(Color.WHITE, badge.getCurrentTextColor());

		// A download has finished once the running list is empty again.
		Host.waitFor(() -> MusicDownloader.getDownloadingMusic().isEmpty());
		File saved = new File(MusicDownloader.downloadDir, "Lovesick Blues.mp3");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/tone2.mp3")), Files.readAllBytes(saved.toPath()));
		assertEquals(R.drawable.av_downloadbtn, download.getTag());
		assertEquals(Color.BLACK, badge.getCurrentTextColor());
		assertEquals(2, memory.getListAdapter().getCount());

		// Two clicks start a second download and cancel it at once, which must leave the button
		// and the running list as they were.
		download.performClick();
		download.performClick();
		assertEquals(R.drawable.av_downloadbtn, download.getTag());
		assertFalse(MusicDownloader.isDownloading(((Music) list.getItemAtPosition(0)).getMusicurl()));
	}

	@Test
	public void deadRefusedOrCutLinkShowsDownloadLinkBrokenAndLeavesNoFile() throws Exception {
		Activity activity = HomeTest.search("broken love");
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		Host.waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.downloadmusic).performClick();
		Host.waitFor(() -> "The download link is broken.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(MusicDownloader.downloadDir, "Broken Love.mp3").exists());

		// A server that can't be reached, and one that breaks off after the first kilobyte.
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Length 0 sends a chunked body, and throwing after the first kilobyte breaks the response
		// off mid-file.
		cut.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[1024]);
			exchange.getResponseBody().flush();
			throw new IOException("cut");
		});
		cut.start();
		String[] urls = { "http://127.0.0.1:1/refused.mp3", "http://127.0.0.1:" + cut.getAddress().getPort() + "/cut.mp3" };
		for (final String url : urls) {
			// Clearing the toast makes each wait see this url's own toast, not the one before.
			ShadowToast.reset();
			Music music = new Music();
			music.setTitle("Cut Short");
			music.setMusicurl(url);
			MusicDownloader.downloadMusic(music);
			Host.waitFor(() -> "The download link is broken.".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(MusicDownloader.isDownloading(url));
			assertFalse(new File(MusicDownloader.downloadDir, "Cut Short.mp3").exists());
		}
		cut.stop(0);
	}

	@Test
	public void downloadsTabShowsRunningDownloadsProgressAndCancels() throws Exception {
		Music music = slowSong("Slow Song");
		MusicDownloader.downloadMusic(music);
		final MusicDownloader task = MusicDownloader.downloadProgress.get(music);
		Host.waitFor(() -> task.getProgress() == 25);

		// The activity is built after the download is running, so the downloads tab binds its row
		// at once.
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		final View row = tab(library, 0).getListView().getChildAt(0);
		assertEquals("Slow Song", ((TextView) row.findViewById(R.id.mp3_title)).getText().toString());
		assertEquals("Source: " + music.getMusicurl().substring(0, 20) + "...", ((TextView) row.findViewById(R.id.mp3_source)).getText().toString());
		final TextView percent = (TextView) row.findViewById(R.id.lblDownloadPercent);
		final TextView ratio = (TextView) row.findViewById(R.id.lblDownloadRatio);
		assertEquals("25%", percent.getText().toString());
		chunks.release();
		Host.waitFor(() -> "50%".equals(percent.getText().toString()));
		chunks.release();
		Host.waitFor(() -> "75%".equals(percent.getText().toString()));
		assertEquals("2.0KB/4.0KB", ratio.getText().toString());

		// Cancel empties the running list at once, while the row only goes after the looper runs;
		// the last release lets the server finish, and no partial file may stay.
		row.findViewById(R.id.mp3_download_cancel).performClick();
		assertTrue(MusicDownloader.getDownloadingMusic().isEmpty());
		Host.waitFor(() -> tab(library, 0).getListView().getChildCount() == 0);
		chunks.release();
		Host.waitFor(() -> !new File(MusicDownloader.downloadDir, "Slow Song.mp3").exists());
	}

	@Test
	public void musicSearchAdapterListsResultsAndTogglesDownload() throws Exception {
		List<Music> results = new HttpUtility().requestHttp("night drive");
		MusicSearchAdapter adapter = new MusicSearchAdapter(RuntimeEnvironment.getApplication(), results);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		assertEquals(5, adapter.getCount());
		View row = adapter.getView(0, null, parent);
		assertEquals("Love Under The Stars", ((TextView) row.findViewById(R.id.music_title_txt)).getText().toString());
		// Unlike the search screen's rows, these rows show "Source " without a colon and add
		// "m..." after the first 20 characters.
		assertEquals("Source " + results.get(0).getMusicurl().substring(0, 20) + "m...",
				((TextView) row.findViewById(R.id.music_source_txt)).getText().toString());

		// A running download keeps its cancel button when the row is bound again, and cancel stops it.
		Music slow = slowSong("Slow Row");
		Music shortUrl = new Music();
		shortUrl.setTitle("Short");
		shortUrl.setMusicurl("http://a/b.mp3");
		adapter = new MusicSearchAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(slow, shortUrl));
		row = adapter.getView(0, null, parent);
		row.findViewById(R.id.downloadmusic).performClick();
		Host.waitFor(() -> MusicDownloader.downloadProgress.get(slow).getProgress() == 25);
		// Binding the row again through convertView must show cancel again from MusicDownloader's
		// running state.
		row = adapter.getView(0, row, parent);
		View download = row.findViewById(R.id.downloadmusic);
		assertEquals(R.drawable.navigation_cancel, download.getTag());
		download.performClick();
		assertFalse(MusicDownloader.isDownloading(slow.getMusicurl()));
		assertEquals(R.drawable.av_downloadbtn, download.getTag());
		// Three permits let the server send the rest of the file after the cancel, and the file
		// must still not appear.
		chunks.release(3);
		Host.waitFor(() -> !new File(MusicDownloader.downloadDir, "Slow Row.mp3").exists());

		// Reuses the row that showed cancel: a song that isn't downloading gets the download icon
		// back, and a url shorter than 20 characters is shown whole.
		row = adapter.getView(1, row, parent);
		assertEquals("Source http://a/b.mp3m...", ((TextView) row.findViewById(R.id.music_source_txt)).getText().toString());
		assertEquals(R.drawable.av_downloadbtn, row.findViewById(R.id.downloadmusic).getTag());
	}
}
