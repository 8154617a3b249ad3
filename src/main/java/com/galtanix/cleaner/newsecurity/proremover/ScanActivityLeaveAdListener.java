/*
 * Writes a debug line under the ADS tag when the user leaves the app through ScanActivity's banner
 * ad; no app state changes.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class ScanActivityLeaveAdListener extends AdListener {

    final ScanActivity activity;

    ScanActivityLeaveAdListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("ADS", "ScanActivity banner: left application");
    }
}
