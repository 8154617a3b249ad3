/*
 * Keeps a ScanFilesActivity reference and implements onClick with an empty body, so the view
 * accepts clicks without any action.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.view.View;

class ScanFilesEmptyClickListener implements View.OnClickListener {

    final ScanFilesActivity activity;

    ScanFilesEmptyClickListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The spinner takes the click; nothing else happens.
    }
}
