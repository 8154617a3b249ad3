/*
 * On click, asks the results screen's appScanner to start cleaning, passing the cacheSize that
 * ScanResultsActivity currently holds.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.view.View;

class ResultsFixClickListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ResultsFixClickListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.appScanner.startClean(activity.cacheSize);
    }
}
