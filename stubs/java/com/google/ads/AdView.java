/*
 * Stand-in for the ad SDK's banner view, which no registry here serves: it takes the calls the app
 * makes and shows no ad.
 */
package com.google.ads;

import android.app.Activity;

public class AdView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}
}
