/*
 * Writes a debug line under the ADS tag when the user leaves the app through the scan results
 * banner ad; no app state changes.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class ScanResultsAdListener extends AdListener {

    final ScanResultsActivity activity;

    ScanResultsAdListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("ADS", "ScanResultsActivity banner: left application");
    }
}
