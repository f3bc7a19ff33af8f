/*
 * Runs music playback as a started service. One static MediaPlayer plays songs from Mp3Player2's
 * song list by index, and the service registers itself as the click, seek-bar, completion and
 * error listener. onStartCommand picks the index from the intent or keeps the current one.
 * playSong resets, prepares and starts the player, posts an ongoing notification and starts a 100
 * ms Handler loop that refreshes the labels and progress bar. The static fields mp, playerService,
 * currentSongIndex and lstSongIndex are shared with other classes. onCompletion follows repeat,
 * shuffle or next-in-order, and onDestroy clears the index, stops the loop, cancels the
 * notification and releases the player.
 */
package com.example.streammusicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.example.utility.Constants;
import com.example.utility.Logcat;
import com.example.utility.Utilities;
import com.movend.downloadfreemusic.R;

import java.io.IOException;
import java.util.Random;

public class PlayerService extends Service implements MediaPlayer.OnCompletionListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener {
	/**
	 * Single player for the whole service: created in onCreate and released in onDestroy.
	 */
	public static MediaPlayer mp;
	/**
	 * Holds the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static PlayerService playerService;

	// Handler to update UI timer, progress bar etc,.
	private Handler progressBarHandler = new Handler();
	/**
	 * Step in milliseconds for the forward button; 5000 moves playback 5 s ahead.
	 */
	private int seekForwardTime = 5000;
	/**
	 * Step in milliseconds for the backward button, clamped at 0 in onClick.
	 */
	private int seekBackwardTime = 5000;
	/**
	 * Index into Mp3Player2's song list; -1 means no song is selected, and onDestroy restores it.
	 */
	public static int currentSongIndex = -1;
	/**
	 * Index of the song last shown in the notification, written by initNotification.
	 */
	public static int lstSongIndex = 0;
	/**
	 * Shuffle and repeat are exclusive: switching one on in onClick switches the other off.
	 */
	private boolean isShuffle = false;
	private boolean isRepeat = false;

	/**
	 * The same ID is used for every notify and cancel, so each new song replaces the previous
	 * notification.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	private Utilities utils;

	@Override
	public void onCreate() {
		playerService = this;
		Logcat.e("-------Service created", "");
		// The player is created, given its listeners and reset to idle before any song plays;
		// STREAM_MUSIC ties it to the media volume.
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.reset();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		utils = new Utilities();

		// Controls are wired only when Mp3Player2's play button reference exists; onStartCommand
		// repeats this check.
		if (Mp3Player2.btnPlay != null) {
			setListener();
		}
		super.onCreate();
	}

	/**
	 * Expects every one of Mp3Player2's control references to be set, because each .get() result
	 * is used directly.
	 */
	public void setListener() {
		Mp3Player2.btnPlay.get().setOnClickListener(this);
		Mp3Player2.btnForward.get().setOnClickListener(this);
		Mp3Player2.btnBackward.get().setOnClickListener(this);
		Mp3Player2.btnNext.get().setOnClickListener(this);
		Mp3Player2.btnPrevious.get().setOnClickListener(this);
		Mp3Player2.btnRepeat.get().setOnClickListener(this);
		Mp3Player2.btnShuffle.get().setOnClickListener(this);
		Mp3Player2.songProgressBar.get().setOnSeekBarChangeListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (Mp3Player2.btnPlay != null) {
				setListener();
			}
			int songIndex = 0;
			if (intent != null) {
				songIndex = intent.getIntExtra("songIndex", 0);
				// Mp3Player2.play(SongFile) sends the file's path: play it at its index in the list.
				if (intent.hasExtra("songFile"))
					songIndex = SongsManager.getSongIndex(intent.getStringExtra("songFile"));
				// An index of -2 only rewires the listeners and returns without touching playback.
				if (songIndex == -2) {
					setListener();
					super.onStartCommand(intent, flags, startId);
					return START_STICKY;
				} else if (Mp3Player2.getSongList().size() <= 0) {
					{
						if (getApplicationContext() != null)
							Toast.makeText(getApplicationContext(),
									getApplicationContext().getString(R.string.CHOOSE_MUSIC_DIR), Toast.LENGTH_SHORT)
									.show();
					}
					// With an empty song list, the choose-directory message is shown and nothing
					// plays.
					super.onStartCommand(intent, flags, startId);
					return START_STICKY;
				}
			} else {
				songIndex = currentSongIndex;
			}
			Logcat.e("=====songIndex==>", songIndex + "");

			if (songIndex != currentSongIndex) {
				currentSongIndex = songIndex;
			}
			// The title and button icon are refreshed only when a song is selected; the icon
			// reflects whether the player was already playing.
			if (currentSongIndex != -1) {

				if (Mp3Player2.btnPlay != null) {
					if (Mp3Player2.getSongList().size() != 0)
						Mp3Player2.songTitleLabel.get()
								.setText(Mp3Player2.getSongList().get(currentSongIndex).getFileName());
					if (mp.isPlaying())
						Mp3Player2.btnPlay.get().setImageResource(R.drawable.btn_pause);
					else
						Mp3Player2.btnPlay.get().setImageResource(R.drawable.btn_play);
				}

			}

			// Restarts the chosen song from its beginning, even if it was already playing.
			playSong(currentSongIndex);
			super.onStartCommand(intent, flags, startId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START_STICKY asks the system to recreate the service after it is killed; the restart
		// delivers a null intent, which is handled above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service is driven only by start intents and its listeners.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			if (currentSongIndex != -1) {
				// When Mp3Player reports that it is playing, it is paused first, before this
				// service's player is toggled.
				if (Mp3Player.isPlaying()) {
					Mp3Player.pause();
					Mp3Player2.cancelNotify();
				}
				try {
					if (mp.isPlaying()) {
						if (mp != null) {
							mp.pause();
							// Changing button image to play button
							Mp3Player2.btnPlay.get().setImageResource(R.drawable.btn_play);
							Mp3Player2.cancelNotify();
						}
					} else {
						// Resume song
						if (mp != null) {
							// The notification is posted before resuming, so it names the current
							// song.
							initNotification(currentSongIndex);
							mp.start();
							// Changing button image to pause button
							Mp3Player2.btnPlay.get().setImageResource(R.drawable.btn_pause);
							Logcat.d("Player Service", "Play");
						}
					}
				} catch (IllegalStateException e) {
					// MediaPlayer's isPlaying, pause and start throw IllegalStateException in
					// states where they are not allowed, such as after onError resets the player;
					// the song is then played again from the start.
					e.printStackTrace();
					if (mp != null) {
						// playSong resets the player, posts the notification and gives the player
						// its song again before it starts.
						playSong(currentSongIndex);
						// Changing button image to pause button
						Mp3Player2.btnPlay.get().setImageResource(R.drawable.btn_pause);
						Logcat.d("Player Service", "Play");
					}
				}
			}

			break;

		// Forward clamps at the duration: at 58000 ms of 60000, 58000+5000 is past the end, so it
		// seeks to 60000.
		case R.id.btnForward:
			// get current song position
			int currentPosition = mp.getCurrentPosition();
			// check if seekForward time is lesser than song duration
			if (currentPosition + seekForwardTime <= mp.getDuration()) {
				// forward song
				mp.seekTo(currentPosition + seekForwardTime);
			} else {
				// forward to end position
				mp.seekTo(mp.getDuration());
			}
			break;

		case R.id.btnNext:
			Logcat.d("Player Service", "Next");
			// just play next song
			if (currentSongIndex < (Mp3Player2.getSongList().size() - 1)) {
				playSong(currentSongIndex + 1);
				currentSongIndex = currentSongIndex + 1;
			} else {
				// play first song
				playSong(0);
				currentSongIndex = 0;
			}

			break;

		case R.id.btnPrevious:
			// Previous wraps from index 0, or -1, to the last index, size-1.
			if (currentSongIndex > 0) {
				playSong(currentSongIndex - 1);
				currentSongIndex = currentSongIndex - 1;
			} else {
				// play last song
				playSong(Mp3Player2.getSongList().size() - 1);
				currentSongIndex = Mp3Player2.getSongList().size() - 1;
			}

			break;

		// Backward clamps at 0: from 3000 ms, 3000-5000 is negative, so it seeks to 0.
		case R.id.btnBackward:
			// get current song position
			int currentPosition2 = mp.getCurrentPosition();
			// check if seekBackward time is greater than 0 sec
			if (currentPosition2 - seekBackwardTime >= 0) {
				// rewind song
				mp.seekTo(currentPosition2 - seekBackwardTime);
			} else {
				// backward to starting position
				mp.seekTo(0);
			}
			break;

		case R.id.btnShuffle:
			if (isShuffle) {
				isShuffle = false;
				if (getApplicationContext() != null)
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
				Mp3Player2.btnShuffle.get().setImageResource(R.drawable.btn_shuffle);
			} else {
				isShuffle = true;
				if (getApplicationContext() != null)
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();

				// Switching shuffle on also switches repeat off and resets the repeat icon.
				isRepeat = false;
				Mp3Player2.btnShuffle.get().setImageResource(R.drawable.btn_shuffle_focused);
				Mp3Player2.btnRepeat.get().setImageResource(R.drawable.btn_repeat);
			}

			break;

		case R.id.btnRepeat:
			if (isRepeat) {
				isRepeat = false;
				if (getApplicationContext() != null)
					Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
				Mp3Player2.btnRepeat.get().setImageResource(R.drawable.btn_repeat);
			} else {
				isRepeat = true;
				if (getApplicationContext() != null)
					Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
				// Switching repeat on also switches shuffle off and resets the shuffle icon.
				isShuffle = false;
				Mp3Player2.btnRepeat.get().setImageResource(R.drawable.btn_repeat_focused);
				Mp3Player2.btnShuffle.get().setImageResource(R.drawable.btn_shuffle);
			}

			break;
		}

	}

	/**
	 * Posts the notification first. Then, on a non-empty list, it loads the song's file path and
	 * prepares it synchronously before starting, so prepare blocks the calling thread until the
	 * file is ready.
	 */
	public void playSong(int songIndex) {
		initNotification(songIndex);
		try {
			if (Mp3Player2.getSongList().size() <= 0) {
				{
					if (getApplicationContext() != null)
						Toast.makeText(getApplicationContext(),
								getApplicationContext().getString(R.string.CHOOSE_MUSIC_DIR), Toast.LENGTH_SHORT).show();
				}
			} else {
				// reset returns the player to idle, the only state in which setDataSource is
				// accepted.
				mp.reset();
				// Play song
				mp.setDataSource(Mp3Player2.getSongList().get(songIndex).getFilePath());
				mp.prepare();
				mp.start();
				// Displaying Song title

				if (Mp3Player2.btnPlay != null && getApplicationContext() != null) {
					String songTitle = Mp3Player2.getSongList().get(songIndex).getFileName();
					Mp3Player2.songTitleLabel.get().setText(songTitle);

					// Changing Button Image to pause image
					Mp3Player2.btnPlay.get().setImageResource(R.drawable.btn_pause);

					// set Progress bar values
					Mp3Player2.songProgressBar.get().setProgress(0);
					Mp3Player2.songProgressBar.get().setMax(100);

					// Album IDs are looked up by the same index as the song list, so the art
					// matches only when both share one order; an index past the ID array leaves
					// the icon unchanged.
					int musicAlbulmlst[] = Mp3Player2.getalbulm_ID(getApplicationContext().getContentResolver());

					if (musicAlbulmlst.length > songIndex) {
						Bitmap albumart = Mp3Player2.getBitmap(musicAlbulmlst[songIndex]);
						if (albumart != null) {
							Mp3Player2.icon.get().setImageBitmap(albumart);
							Mp3Player2.icon.get().setScaleType(ImageView.ScaleType.CENTER_CROP);
						} else {
							Mp3Player2.icon.get().setImageResource(R.drawable.adele);
						}
					}

					// Updating progress bar
					updateProgressBar();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update timer on seekbar
	 */
	public void updateProgressBar() {
		// avoid stacking several update loops when a new song starts
		progressBarHandler.removeCallbacks(mUpdateTimeTask);
		// The first refresh runs 100 ms from now, and the task then reposts itself on each tick.
		progressBarHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Runnable that refreshes the timer labels and progress bar
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Duration and position are read in separate guarded blocks, so a player in a bad state
		// leaves 0 in that value instead of ending the tick. No repost happens once
		// Mp3Player2.btnPlay is null, which stops the loop.
		public void run() {
			if (Mp3Player2.btnPlay != null) {
				long totalDuration = 0;
				try {
					totalDuration = mp.getDuration();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (mp != null && mp.isPlaying()) {
						// A label still showing the {SongTitle} placeholder is filled in from the
						// current index.
						if (Mp3Player2.songTitleLabel != null && Mp3Player2.songTitleLabel.get() != null
								&& Mp3Player2.songTitleLabel.get().getText().toString().equals("{SongTitle}")) {
							Mp3Player2.songTitleLabel.get()
									.setText(Mp3Player2.getSongList().get(currentSongIndex).getFileName());

							Mp3Player2.btnPlay.get().setImageResource(R.drawable.btn_pause);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				long currentDuration = 0;
				try {
					currentDuration = mp.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Displaying Total Duration time
				if (Mp3Player2.songTotalDurationLabel.get() != null) {
					Mp3Player2.songTotalDurationLabel.get().setText(utils.milliSecondsToTimer(totalDuration));
				}
				// Displaying time completed playing
				if (Mp3Player2.songCurrentDurationLabel.get() != null) {
					Mp3Player2.songCurrentDurationLabel.get().setText(utils.milliSecondsToTimer(currentDuration));
				}

				// Updating progress bar
				int progress = utils.getProgressPercentage(currentDuration, totalDuration);

				// The percentage from utils matches the maximum of 100 set in playSong.
				if (Mp3Player2.songProgressBar.get() != null) {
					Mp3Player2.songProgressBar.get().setProgress(progress);
				}

				// Run again after 100 milliseconds
				progressBarHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Progress changes are applied only when the touch ends, in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

	}

	/**
	 * When user starts moving the progress handler
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		progressBarHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress hanlder
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			progressBarHandler.removeCallbacks(mUpdateTimeTask);
			int totalDuration = mp.getDuration();
			// The bar's 0–100 value is turned back into milliseconds of the duration; the refresh
			// loop, stopped when the touch began, restarts after the seek.
			int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
			// forward or backward to certain seconds
			mp.seekTo(currentPosition);
			updateProgressBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On Song Playing completed if repeat is ON play same song again if shuffle
	 * is ON play random song
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Repeat is checked before shuffle. Shuffle may pick the same song again, because nextInt
		// covers the whole list.
		try {

			// check for repeat is ON or OFF
			if (isRepeat) {
				// repeat is on play same song again
				playSong(currentSongIndex);
			} else if (isShuffle) {
				// shuffle is on - play a random song
				if (Mp3Player2.getSongList().size() != 0 && currentSongIndex < Mp3Player2.getSongList().size()) {
					Random rand = new Random();
					currentSongIndex = rand.nextInt(Mp3Player2.getSongList().size());
					playSong(currentSongIndex);
				} else {
					if (getApplicationContext() != null)
						Toast.makeText(getApplicationContext(),
								getApplicationContext().getString(R.string.CHOOSE_MUSIC_DIR), Toast.LENGTH_SHORT).show();
				}

			} else {
				// no repeat or shuffle ON - play next song
				if (currentSongIndex < (Mp3Player2.getSongList().size() - 1)) {
					playSong(currentSongIndex + 1);
					currentSongIndex = currentSongIndex + 1;
				} else {
					// play first song
					playSong(0);
					currentSongIndex = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The index goes back to -1 and pending refresh ticks are removed before the player is
			// stopped and released.
			currentSongIndex = -1;
			progressBarHandler.removeCallbacks(mUpdateTimeTask);
			// The ongoing notification goes with the service, since it can't be swiped away.
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
			Logcat.d("Player Service", "Player Service Stopped");
			if (mp != null) {
				if (mp.isPlaying())
					mp.stop();
				// stop playing and release resources.
				mp.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initNotification(int position) {
		try {
			// Only a position inside the list posts a notification; any other position leaves the
			// notification and lstSongIndex unchanged.
			if (Mp3Player2.getSongList().size() > 0 && position < Mp3Player2.getSongList().size() && position >= 0) {
				String ns = Context.NOTIFICATION_SERVICE;
				mNotificationManager = (NotificationManager) getSystemService(ns);

				int icon = R.drawable.ic_media_play;
				CharSequence tickerText = Constants.APP_NAME;
				long when = System.currentTimeMillis();

				CharSequence songName = Mp3Player2.getSongList().get(position).getFileName();

				// Tapping the notification opens LibraryActivity with tab "2" and this song's
				// index.
				Intent notificationIntent = new Intent(getApplicationContext(), LibraryActivity.class);
				notificationIntent.putExtra("tabNo", "2");
				notificationIntent.putExtra("songIndex", position);
				// Request code 0 and the same Intent target mean each new notification reuses a
				// single PendingIntent, updated with this song's extras.
				PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification = new NotificationCompat.Builder(getApplicationContext()).setWhen(when)
						.setContentText(tickerText).setContentTitle(songName).setSmallIcon(icon)
						.setContentIntent(contentIntent).getNotification();
				// Assigning the flag replaces all other flags; FLAG_ONGOING_EVENT keeps the user
				// from dismissing the notification.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				mNotificationManager.notify(NOTIFICATION_ID, notification);
				// Besides notifying, this records the current list in Mp3Player2.lstsongListingSD
				// and the position in lstSongIndex.
				Mp3Player2.lstsongListingSD = Mp3Player2.getSongList();
				lstSongIndex = position;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			mp.reset();
			if (Mp3Player2.btnPlay != null)
				Mp3Player2.btnPlay.get().setImageResource(R.drawable.btn_play);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Under MediaPlayer's contract, returning false means the error is not handled, which
		// leads to the completion listener being called.
		return false;
	}
}
