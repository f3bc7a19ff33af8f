package com.example.streammusicplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import com.example.model.Music;
import com.example.model.SongFile;
import com.example.utility.Logcat;
import com.movend.downloadfreemusic.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Static facade over the bound MusicService; only one Mp3Player instance (mPlayer) is live at a
 * time, created by bindService. Most statics assume bindService has already run, or they
 * dereference a null mPlayer.
 */
public class Mp3Player implements MediaPlayer.OnCompletionListener {
	private Context context;
	public static int currentDuration;
	public static int currentPosition;
	/**
	 * Starts as the in-memory play list and is replaced wholesale by setSongList; callers share
	 * the same list object.
	 */
	private static ArrayList<SongFile> songsList = SongsManager.getMemoryPlayList();

	public static boolean isRepeat = false;
	public static boolean isShuffle = false;
	public static boolean isPreparing = false;
	public static int songIndex = 0;
	public static Mp3Player mPlayer;
	public static Music music;
	public static boolean mBound = false;
	MusicService mService;

	private ServiceConnection mConnection = new ServiceConnection() {
		// Called when the connection with the service is established
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Because we have bound to an explicit
			// service that is running in our own process, we can
			// cast its IBinder to a concrete class and directly access it.
			MusicService.ServiceBinder binder = (MusicService.ServiceBinder) service;
			// mService stays null until this callback runs, so every call that reaches the service
			// is guarded by mBound.
			mService = binder.getService();
			mBound = true;
			Logcat.e("===========Service connection", "connection");
		}

		// Called when the connection with the service disconnects unexpectedly
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only cleared on an unexpected disconnect; mService keeps its last value, so mBound
			// is the flag to check.
			mBound = false;
		}

	};
	
	public static void setSongList(ArrayList<SongFile> songList) {
		songsList = songList;
	}
	
	public static ArrayList<SongFile> getSongList() {
		return songsList;
	}

	/**
	 * Function to update Repeat of song playing
	 * */
	public static void isRepeat(boolean r) {
		isRepeat = r;
	}

	/***
	 * Function to check whether current playing song is repeat or not
	 */
	public static boolean isRepeat() {
		return isRepeat;
	}

	/**
	 * Function to update Shuffle of song playing
	 * */
	public static void isShuffle(boolean sh) {
		isShuffle = sh;
	}

	/***
	 * Function to check whether current playing song is shuffle or not
	 */
	public static boolean isShuffle() {
		return isShuffle;
	}

	/***
	 * Check if current song is still preparing to play
	 */
	public static boolean isPreparing() {
		return Mp3Player.isPreparing;
	}

	/**
	 * Function to get the song file currently set in the service
	 * 
	 * @return song file, or null if the service is not bound or has no player
	 */
	public static SongFile getPlayingSongFile() {
		
		// Both checks are needed: bound with no MediaPlayer yet still returns null instead of
		// throwing.
		if (mBound && mPlayer.mService.mPlayer != null){
			return mPlayer.mService.getSongFile();
		}
		return null;
	}

	/**
	 * Function to get a song file from the ArrayList songsList
	 * 
	 * @return song file at index songIndex, or null if the list is empty
	 */
	public static SongFile getSongFile() {
		// The string is looked up before the try, so this throws if bindService was never called.
		// An index past the end of a non-empty list also throws here, from outside the try.
		String chooseRequest = mPlayer.context
				.getString(R.string.CHOOSE_MUSIC_DIR);
		try {
			if (songsList.size() <= 0) {
				Toast.makeText(mPlayer.context, chooseRequest,
						Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return songsList.get(songIndex);
	}

	/**
	 * Function to get duration of the music file in milisecond
	 * 
	 * @return duration
	 */
	public static int getDuration() {
		int duration = 0;
		String chooseRequest = mPlayer.context
				.getString(R.string.CHOOSE_MUSIC_DIR);
		try {
			// Returns 0 when unbound or when the list is empty, and 0 as well when the service
			// throws.
			if (mBound) {
				if (songsList.size() <= 0) {
					Toast.makeText(mPlayer.context, chooseRequest,
							Toast.LENGTH_SHORT).show();
				} else {
					duration = mPlayer.mService.getDuration();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}

	/**
	 * Function to get the current position of the music playing
	 * 
	 * @return Duration in miliseconds
	 */
	public static int getCurrentPosition() {
		// Unlike getDuration there is no try, so an exception from the service reaches the caller.
		int currentPosition = 0;
		String chooseRequest = mPlayer.context
				.getString(R.string.CHOOSE_MUSIC_DIR);
		if (mBound) {
			if (songsList.size() <= 0) {
				Toast.makeText(mPlayer.context, chooseRequest,
						Toast.LENGTH_SHORT).show();
			} else {
				currentPosition = mPlayer.mService.getCurrentPosition();
			}
		}
		return currentPosition;
	}

	/**
	 * Function to get the index of the song currently playing
	 * 
	 * @return song Index
	 */
	public static int getSongIndex() {
		return songIndex;
	}

	public static void bindService(Context context) {
		try {
			// Replaces any previous instance without unbinding its connection; calling this twice
			// leaves the first binding attached to the old mConnection.
			mPlayer = new Mp3Player();
			Intent intent = new Intent(context, MusicService.class);
			mPlayer.context = context;
			// BIND_AUTO_CREATE starts the service if needed; the connection callback sets mBound
			// later and asynchronously.
			context.bindService(intent, mPlayer.mConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unBindService() {
		if (mBound) {
			mPlayer.context.unbindService(mPlayer.mConnection);
			// Set by hand because onServiceDisconnected is not called for an explicit unbind.
			mBound = false;
		}
	}

	/**
	 * Function to check is a music is playing
	 * 
	 * @return true if playing, false if not
	 */
	public static boolean isPlaying() {
		if (mBound && mPlayer.mService.mPlayer != null) {
			return mPlayer.mService.mPlayer.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * Function to start playing a music file, setting global variable
	 * songIndex to the music index
	 * 
	 * @param index
	 */
	public static void play(int index) {
		String chooseRequest = mPlayer.context
				.getString(R.string.CHOOSE_MUSIC_DIR);
		try {
			if (mBound) {
				if (songsList.size() <= 0) {
					Toast.makeText(mPlayer.context, chooseRequest,
							Toast.LENGTH_SHORT).show();
				} else {
					// Stop comes before the index and file change so the old track is not left
					// playing. The index is not range-checked; a bad index throws and is swallowed
					// by the catch.
					mPlayer.mService.stopMusic();
					songIndex = index;
					mPlayer.mService.setSongFile(songsList.get(songIndex));
					mPlayer.mService.startMusic();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Function to start playing a music file 
	 */
	public static void play(SongFile songFile) {
		try {
			if (mBound) {
				// Unlike play(int), this neither stops the current track nor changes songIndex.
				mPlayer.mService.setSongFile(songFile);
				mPlayer.mService.startMusic();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function to stop playing music
	 */
	public static void stop() {
		try {
			if (mBound && mPlayer.mService.mPlayer != null) {
				// A player that is not playing is released and nulled here. The next play must
				// therefore build a new MediaPlayer.
				if (mPlayer.mService.mPlayer.isPlaying()) {
					mPlayer.mService.stopMusic();
				} else {
					mPlayer.mService.mPlayer.release();
					mPlayer.mService.mPlayer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void seekTo(int position) {
		if (mBound) {
			mPlayer.mService.seekTo(position);
		}
	}

	public static void pause() {
		if (mBound) {
			mPlayer.mService.pauseMusic();
		}
	}

	public static void next() {
		if (mBound) {
			songIndex++;
			// Wraps to the start, e.g. size 3: index 2 -> 3 -> 0. With an empty list the index
			// becomes 0 and play() only shows the toast.
			if (songIndex > (songsList.size() - 1)) {
				songIndex = 0;
			}
			stop();
			play(songIndex);
		}
	}

	public static void previous() {
		if (mBound) {
			songIndex--;
			// Wraps to the end, e.g. size 3: index 0 -> -1 -> 2. With an empty list the index
			// becomes -1.
			if (songIndex < 0) {
				songIndex = songsList.size() - 1;
			}
			stop();
			play(songIndex);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mBound) {
			if (isRepeat) {
				// repeat is on play same song again
				Logcat.e("====repeat", "");
				play(songIndex);
			} else if (isShuffle) {
				// shuffle is on - play a random song
				Logcat.e("====shuffle", "");
				Random rand = new Random();
				// Picks a uniform index in [0, size-1]; nextInt throws on an empty list, since the
				// bound would be 0.
				songIndex = rand.nextInt(songsList.size());
				play(songIndex);
			} else {
				// no repeat or shuffle ON - play next song
				next();
			}
		}
	}
}
