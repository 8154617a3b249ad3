/*
 * When the scan screen's interstitial is closed, moves on to the results by passing ScanActivity's
 * current cacheSize to openResults.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import com.google.android.gms.ads.AdListener;

class ScanActivityAdListener extends AdListener {

    final ScanActivity activity;

    ScanActivityAdListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.openResults(activity.cacheSize);
    }
}
