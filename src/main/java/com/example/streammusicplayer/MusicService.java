package com.example.streammusicplayer;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.example.model.SongFile;
import com.example.utility.Logcat;
import com.movend.downloadfreemusic.R;

import java.util.Random;

public class MusicService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	
	private final IBinder mBinder = new ServiceBinder();
	/**
	 * Position saved on pause and used by resumeMusic to seek back.
	 */
	private int length = 0;
	MediaPlayer mPlayer;
	public boolean onError = false;
   private SongFile songFile;
   
	public class ServiceBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if(mPlayer != null) {
			mPlayer.setOnCompletionListener(listener);
		}
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
	}
	
	public void pauseMusic() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			// Nothing plays after stopMusic or an error release, so there is nothing to pause;
			// resume still assumes mPlayer is non-null.
			length = mPlayer.getCurrentPosition();
		}
	}
	
	public boolean onError() {
		return onError;
	}
	
	public int getDuration() {
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}
	
	public int getCurrentPosition() {
		return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
	}
	
	public void seekTo(int msec){
		 mPlayer.seekTo(msec);
	}
	
	public void setSongFile(SongFile songFile) {
		this.songFile = songFile;
	}
	
	public SongFile getSongFile() {
		return songFile;
	}
	
	private void initMusic() {
		
		try {
			if (mPlayer == null)
				mPlayer = new MediaPlayer();
			
			// Reset makes a reused player accept a new data source.
			mPlayer.reset();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Clearing this flag lets PlayMp3 tell a loaded stream from a failed one.
					Mp3Player.isPreparing = false;
					mp.start();
				}
			});
			// Looping is off, so the end of a track raises completion, which repeats, shuffles or
			// plays the next song.
			mPlayer.setLooping(false);
			mPlayer.setVolume(100, 100);
	 
			// This listener replaces the one implemented by the class, so the overridden onError
			// below is not installed here; the player is released and dropped, so the next song
			// gets a new one.
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					onError = true;
					mPlayer.reset();
					mPlayer.release();
					mPlayer = null;
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	public void startMusic() {
		initMusic();
		try{
			// Set before the source and the blocking prepare so the prepared callback can clear
			// it; if either throws, it stays true and the caller reports a broken link.
			Mp3Player.isPreparing = true;
			mPlayer.setDataSource(songFile.getFilePath());
			mPlayer.prepare();
		}catch(Exception e){
			mPlayer.reset();
			e.printStackTrace();
		}
	}
	
	public void resumeMusic() {
		if (!mPlayer.isPlaying()) {
			mPlayer.seekTo(length);
			mPlayer.start();
		}
	}

	public void stopMusic() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
			} finally {
				mPlayer = null;
			}
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String playerFail = getString(R.string.PLAYER_FAIL);
		Toast.makeText(this, playerFail, Toast.LENGTH_SHORT).show();
		onError = true;
		mPlayer.reset();
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Returning false lets MediaPlayer also invoke its completion listener.
		return false;
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Logcat.e("====on completion call", "");
		
		// Without a bound client, completion does not advance playback.
		if(!Mp3Player.mBound){
			Logcat.e("====on completion notBound", "");
			return;
		}
		
		if(Mp3Player.isRepeat()){
			Logcat.e("====repeat", "");
			Mp3Player.play(Mp3Player.getSongIndex());
		}else if(Mp3Player.isShuffle()){
			Logcat.e("====shuffle", "");
			// shuffle is on - play a random song
			Random rand = new Random();
			// Picks 0..size-1 inclusive, e.g. size 5 gives nextInt(5). An empty list makes
			// nextInt(0) throw.
			int songIndex = rand.nextInt(Mp3Player.getSongList().size());
			Mp3Player.play(songIndex);
		} else{
			Logcat.e("====nothing", "");
			// no repeat or shuffle ON - play next song
			Mp3Player.next();
		}
	}

}
