/*
 * Writes a debug line under the ADS tag when the user leaves the app through ScanFilesActivity's
 * banner ad; no app state changes.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class ScanFilesLeaveAdListener extends AdListener {

    final ScanFilesActivity activity;

    ScanFilesLeaveAdListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("ADS", "ScanFilesActivity banner: left application");
    }
}
