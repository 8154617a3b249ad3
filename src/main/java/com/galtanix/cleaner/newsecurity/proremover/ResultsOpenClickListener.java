/*
 * Opens VulnerabilitiesActivity from the scan results screen. The new screen reads and filters its
 * own entries, so the intent carries no extras.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.content.Intent;
import android.view.View;

class ResultsOpenClickListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ResultsOpenClickListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, VulnerabilitiesActivity.class));
    }
}
