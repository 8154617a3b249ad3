/*
 * Finishes ScanFilesActivity when its view is clicked, returning to the screen underneath it on
 * the back stack.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.view.View;

class ScanFilesHomeClickListener implements View.OnClickListener {

    final ScanFilesActivity activity;

    ScanFilesHomeClickListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
