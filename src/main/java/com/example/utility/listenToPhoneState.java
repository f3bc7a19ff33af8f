/*
 * Pauses the shared PlayerService player when a call rings or goes off hook, and restarts it when
 * the call state returns to idle, only if this listener did the pausing.
 */
package com.example.utility;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.example.streammusicplayer.PlayerService;

public class listenToPhoneState extends PhoneStateListener {
	/**
	 * Set only when a playing player is paused here, so a player already stopped before the call
	 * stays stopped afterwards.
	 */
	public boolean pausedForPhoneCall = false;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		switch(state){
		case TelephonyManager.CALL_STATE_IDLE:
			resumeInAndroid();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			pauseInAndroid();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			pauseInAndroid();
			break;
		default:
			super.onCallStateChanged(state, incomingNumber);
		}
	}


	private void resumeInAndroid() {
		try{
			if (pausedForPhoneCall) {
				if(PlayerService.mp!=null){
					pausedForPhoneCall = false;
					if(!PlayerService.mp.isPlaying()){
						PlayerService.mp.start();
					}
				}

			}}
		catch(Exception e){
			e.printStackTrace();
		}

	}
	private void pauseInAndroid() {
		try{
			// Ringing then off hook both reach this method; the flag makes the second call do
			// nothing.
			if (!pausedForPhoneCall) {
				if(PlayerService.mp!=null){
					try {
						if(PlayerService.mp.isPlaying()){
							pausedForPhoneCall = true;
							PlayerService.mp.pause();
						}
					} catch (IllegalStateException ile) {
						ile.printStackTrace();
					}
				}
			}}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Turns a call state into a label, falling back to the number as text, so an unknown state 5
	 * gives "5".
	 */
	String stateName(int state) {
		String name = "" ;
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:

			name = "Idle";

			break;
		case TelephonyManager.CALL_STATE_RINGING:
			name = "Ringing";

			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			name = "Off hook";

			break;
		default:
			name = Integer.toString(state);
		}
		return name;
	}
}
