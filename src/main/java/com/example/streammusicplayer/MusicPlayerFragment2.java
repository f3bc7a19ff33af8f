/*
 * Runs the player screen. onCreateView inflates the layout, sets up an analytics tracker,
 * registers a call-state listener and wires the volume button. onActivityCreated then runs create,
 * which looks up the widgets, publishes weak references to them in Mp3Player2 and starts
 * PlayerService. onResume reloads the directory playlist and either resumes or starts playback
 * through PlayerService's static fields. onDestroy asks Mp3Player2 to stop the service and clear
 * the notification when nothing is playing.
 */
package com.example.streammusicplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.utility.Constants;
import com.example.utility.listenToPhoneState;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.movend.downloadfreemusic.R;

import java.lang.ref.WeakReference;

public class MusicPlayerFragment2 extends Fragment {

	private ImageView iv;
	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private ImageButton btnShuffle;
	private ImageButton btnRepeat;
	private ImageButton btnvolume;
	private SeekBar songProgressBar;
	private TextView songTitleLabel;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	/**
	 * Becomes true only after create has finished in onActivityCreated.
	 */
	private boolean isActivityCreated = false;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed string entry into the saved state before the superclass saves its own.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

	public boolean isActivityCreated() {
		return isActivityCreated;
	}

	public void onBackPressed() {
	}

	// Analytics
	private GoogleAnalytics mGaInstance;
	public Tracker track;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.player, container, false);
		mGaInstance = GoogleAnalytics.getInstance(getActivity()
				.getApplicationContext());
		track = mGaInstance.getTracker("UA-XXXXXXXX-X");
		// "&cd" is the screen-name parameter, so hits from this tracker carry the player screen
		// label.
		track.set("&cd", Constants.Player_SCREEN_LABEL);
		
		// Stored in the field declared below, which the volume button's listener reads.
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

	        //Here TelephonyManager is used to listen call state
	        TelephonyManager tMgr =(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	        listenToPhoneState lisener = new listenToPhoneState();
	        // The listener receives call-state changes from this point on.
	        tMgr.listen(lisener ,PhoneStateListener.LISTEN_CALL_STATE);
		
		btnvolume = (ImageButton) rootView.findViewById(R.id.btnvolume);
		btnvolume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
				// Sets the volume to the level it already has, so the level stays the same.
				// FLAG_SHOW_UI makes the system volume panel appear and FLAG_PLAY_SOUND plays its
				// tone.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,
 AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			}
		});
		return rootView;
	}
	
	 //Used to control the volume of music
    AudioManager audioManager ;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// create runs here because getView() returns the root built by onCreateView, and create
		// calls findViewById on it.
		create();
		isActivityCreated = true;

	}

	private void initViews() {
		// Each widget is wrapped weakly, so this must run after create's lookups or it would wrap
		// nulls. The volume button is not published.
		Mp3Player2.icon = new WeakReference<ImageView>(iv);
		Mp3Player2.btnPlay = new WeakReference<ImageButton>(btnPlay);
		Mp3Player2.btnForward = new WeakReference<ImageButton>(
				btnForward);
		Mp3Player2.btnBackward = new WeakReference<ImageButton>(
				btnBackward);
		Mp3Player2.btnNext = new WeakReference<ImageButton>(btnNext);
		Mp3Player2.btnPrevious = new WeakReference<ImageButton>(
				btnPrevious);
		Mp3Player2.btnShuffle = new WeakReference<ImageButton>(
				btnShuffle);
		Mp3Player2.btnRepeat = new WeakReference<ImageButton>(
				btnRepeat);
		Mp3Player2.songProgressBar = new WeakReference<SeekBar>(
				songProgressBar);
		Mp3Player2.songTitleLabel = new WeakReference<TextView>(
				songTitleLabel);
		Mp3Player2.songCurrentDurationLabel = new WeakReference<TextView>(
				songCurrentDurationLabel);
		Mp3Player2.songTotalDurationLabel = new WeakReference<TextView>(
				songTotalDurationLabel);
	}

	public void create() {

		// Buttons
		iv = (ImageView) getView().findViewById(R.id.icon);
				iv.setVisibility(View.VISIBLE);
		btnPlay = (ImageButton) getView().findViewById(R.id.btnPlay);
		btnForward = (ImageButton) getView().findViewById(R.id.btnForward);
		btnBackward = (ImageButton) getView().findViewById(R.id.btnBackward);
		btnNext = (ImageButton) getView().findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) getView().findViewById(R.id.btnPrevious);
		btnRepeat = (ImageButton) getView().findViewById(R.id.btnRepeat);
		btnShuffle = (ImageButton) getView().findViewById(R.id.btnShuffle);
		songProgressBar = (SeekBar) getView().findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView) getView().findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView) getView().findViewById(
				R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) getView().findViewById(
				R.id.songTotalDurationLabel);

		initViews();
		// Uses the application context, so the stored Mp3Player2 context does not hold the
		// activity.
		Mp3Player2.startService(getActivity().getApplicationContext());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 triggers playback. getInt returns 0 when "songIndex" is absent.
		if (resultCode == 100) {
			int index = data.getExtras().getInt("songIndex");
			Mp3Player2.play(index);

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Mp3Player2.cancelNotification();

	}

	/**
	 * Returns a bundle holding the given screen name under the key "Player".
	 */
	public static Bundle createBundle(String screenName) {

		Bundle b = new Bundle();
		b.putString("Player", screenName);
		return b;
	}

	@Override
	public void onResume() {
		try {

			super.onResume();
			if (Mp3Player2.getDir() != null)
				SongsManager.getMemoryPalayFiles(Mp3Player2.getDir());
			// With a live service there are two cases: no SD listing means the current index is
			// replayed, and an SD listing with a valid index means that one is made current and
			// played, unless a song is already under way (playing or paused past its start), which
			// goes on as it was. Anything else sends a start intent.
			if (PlayerService.playerService != null
					&& Mp3Player2.lstsongListingSD == null) {
				PlayerService.playerService
						.playSong(PlayerService.currentSongIndex);
				PlayerService.playerService.updateProgressBar();
			} else if (PlayerService.playerService != null
					&& Mp3Player2.lstsongListingSD != null
					&& PlayerService.lstSongIndex >= 0) {
				// Restarts the SD-listing song only when the player sits at position 0. A song
				// that has played or is paused partway keeps going.
				if (PlayerService.mp.getCurrentPosition() == 0)
					PlayerService.playerService
							.playSong(PlayerService.lstSongIndex);
				PlayerService.playerService.updateProgressBar();
				// Makes the SD-listing index the current one, so later reads of currentSongIndex
				// follow it.
				PlayerService.currentSongIndex = PlayerService.lstSongIndex;
			}

			else {
				// A negative index becomes 0, so -1 plays index 0 while 3 plays index 3.
				Mp3Player2
						.play((PlayerService.currentSongIndex < 0) ? 0
								: PlayerService.currentSongIndex);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
