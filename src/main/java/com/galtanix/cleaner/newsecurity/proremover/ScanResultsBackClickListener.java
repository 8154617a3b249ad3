/*
 * Finishes ScanResultsActivity when its view is clicked, returning to the screen underneath it on
 * the back stack.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.view.View;

class ScanResultsBackClickListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ScanResultsBackClickListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
