/*
 * Keeps a ScanActivity reference and implements onClick with an empty body, so the view accepts
 * clicks without any action.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.view.View;

class ScanActivityClickListener implements View.OnClickListener {

    final ScanActivity activity;

    ScanActivityClickListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The meter takes the click; nothing else happens.
    }
}
