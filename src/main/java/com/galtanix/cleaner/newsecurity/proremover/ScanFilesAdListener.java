/*
 * Calls ScanFilesActivity.showResults once its interstitial is closed, so the results appear after
 * the ad is dismissed.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import com.google.android.gms.ads.AdListener;

class ScanFilesAdListener extends AdListener {

    final ScanFilesActivity activity;

    ScanFilesAdListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.showResults();
    }
}
