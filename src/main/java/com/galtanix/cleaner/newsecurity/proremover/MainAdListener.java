/*
 * Shows the main screen's interstitial ad from the activity's interstitialAd field as soon as it
 * finishes loading.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import com.google.android.gms.ads.AdListener;

class MainAdListener extends AdListener {

	final MainActivity activity;

	MainAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		activity.interstitialAd.show();
	}

}
