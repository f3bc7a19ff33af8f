/*
 * Provides static helpers that hold shared player state and drive PlayerService by sending it
 * start intents. The state includes the current context, the song list with its source directory,
 * repeat and shuffle flags, and weak references to the player widgets. play(int) sends a list
 * index in the "songIndex" extra, play(SongFile) sends a file path in the "songFile" extra, and
 * startService sends -2 as the index. Stopping and notification cancelling read PlayerService's
 * static player directly. The context must be set through setContext or startService before play,
 * getBitmap or cancelNotify run, because all of them read it.
 */
package com.example.streammusicplayer;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.model.Music;
import com.example.model.SongFile;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Mp3Player2 {
	/**
	 * Null until setContext or startService stores a context.
	 */
	private static Context context;
	public static int currentDuration;
	public static int currentPosition;
	/**
	 * Kept as a static field, so calls to getalbulm_ID reuse the same slot.
	 */
	private static Cursor imgcursor;

	public static Music music;
	private static ArrayList<SongFile> songsList = SongsManager
			.getMemoryPlayList();

	/**
	 * The fragment fills these weak references, so they do not keep its views alive. get() can
	 * return null once those views are collected, and readers must check for that.
	 */
	public static WeakReference<ImageButton> btnPlay;
	public static WeakReference<ImageButton> btnForward;
	public static WeakReference<ImageButton> btnBackward;
	public static WeakReference<ImageButton> btnNext;
	public static WeakReference<ImageButton> btnPrevious;
	public static WeakReference<ImageButton> btnShuffle;
	public static WeakReference<ImageButton> btnRepeat;
	public static WeakReference<ImageButton> btnVolume;

	public static WeakReference<SeekBar> songProgressBar;
	public static WeakReference<TextView> songTitleLabel;
	public static WeakReference<TextView> songCurrentDurationLabel;
	public static WeakReference<TextView> songTotalDurationLabel;
	public static WeakReference<ImageView> icon;

	private static String dir;

	public static Mp3Player2 mPlayer;

	/**
	 * Stays null until setLstsongListingSD stores a list. The player fragment's onResume picks its
	 * playback branch by testing this field for null.
	 */
	static ArrayList<SongFile> lstsongListingSD = null;

	public static boolean isRepeat = false;
	public static boolean isShuffle = false;
	public static int songIndex = 0;
	public static boolean mBound = false;
	public static String[] img = { MediaStore.Audio.Media._ID, };
	/**
	 * Holds the most recent intent built here, and stopService passes it back to
	 * Context.stopService.
	 */
	public static Intent playerService;

	/**
	 * Collects the album id of every audio file in external storage.
	 */
	public static int[] getalbulm_ID(ContentResolver cont) {
		// Adds one entry per audio row in cursor order and keeps duplicates. For example, three
		// songs from one album give three equal album ids.
		List<Integer> result = new ArrayList<Integer>();
		String[] album_Info = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION };
		// query() may return null; the cursor is kept in a static field and closed once read.
		imgcursor = cont.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				album_Info, null, null, null);
		if (imgcursor.moveToFirst()) {
			do {
				// The column is read as a long and then narrowed to int.
				int album_id = (int) imgcursor.getLong(imgcursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
				result.add(album_id);
			} while (imgcursor.moveToNext());
		}
		imgcursor.close();
		// Unboxes into a primitive array, which is empty when the query returned no rows.
		int[] resultArray = new int[result.size()];
		for (int i = 0; i < result.size(); i++) {
			resultArray[i] = result.get(i).intValue();
		}
		return resultArray;
	}

	public static Bitmap getBitmap(int albumnID) {
		Bitmap artwork = null;
		try {
			Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			Uri uri = ContentUris.withAppendedId(sArtworkUri, albumnID);

			ContentResolver res = context.getContentResolver();
			InputStream in = res.openInputStream(uri);
			artwork = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException exception) {
			exception.printStackTrace();
		}

		return artwork;
	}

	public static ArrayList<SongFile> getLstsongListingSD() {
		return lstsongListingSD;
	}

	public static void setLstsongListingSD(
			ArrayList<SongFile> lstsongListingSD) {
		Mp3Player2.lstsongListingSD = lstsongListingSD;
	}

	/**
	 * Stores the list and the directory it came from. The fragment's onResume passes that
	 * directory back to SongsManager to reload it.
	 */
	public static void setSongList(ArrayList<SongFile> songList,
			String fromDirect) {
		songsList = songList;
		dir=fromDirect;
	}

	public static String getDir() {
		return dir;
	}

	public static ArrayList<SongFile> getSongList() {
		return songsList;
	}

	public static void setContext(Context cont) {
		context = cont;
	}

	

	public static void startService(Context cont) {
		try {

			context = cont;
			playerService = new Intent(context, PlayerService.class);
			// Sends -2 as the index instead of a position from the list.
			playerService.putExtra("songIndex", -2);
			cont.startService(playerService);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopService() {
		try {
			if (context != null) {
				// If playing, the MediaPlayer is stopped and released first; either way the service
				// is stopped, so the next start makes a new player.
				if (PlayerService.mp.isPlaying()) {
					PlayerService.mp.stop();
					PlayerService.mp.release();
				}
				context.stopService(playerService);
				// Clearing this makes the fragment's onResume fall through to its last branch,
				// which sends a fresh start intent.
				PlayerService.playerService = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while nothing is playing, so leaving the player screen during playback keeps the
	 * service and its notification.
	 */
	public static void cancelNotification() {
		try {
			if (context != null) {
				if (!PlayerService.mp.isPlaying()) {
					Mp3Player2.stopService();
					Mp3Player2.cancelNotify();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelNotify() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// Cancels by the id PlayerService uses for its notification.
		mNotificationManager.cancel(PlayerService.NOTIFICATION_ID);
	}

	/**
	 * Builds a new intent on every call. Calling startService on a service that is already running
	 * delivers the intent to that service and does not start a second instance.
	 */
	public static void play(int index) {
		try {
			playerService = new Intent(context, PlayerService.class);
			playerService.putExtra("songIndex", index);
			context.startService(playerService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void play(SongFile songFile) {
		try {
			playerService = new Intent(context, PlayerService.class);
			// Sends the file path, not an index.
			playerService.putExtra("songFile", songFile.getFilePath());
			context.startService(playerService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

}
