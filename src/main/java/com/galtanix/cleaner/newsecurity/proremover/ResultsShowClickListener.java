/*
 * Shows a dialog explaining vulnerabilities, with a title, a message and an OK button. The null
 * button listener means tapping OK only dismisses the dialog, and nothing else in the activity
 * changes.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.AlertDialog;
import android.view.View;

class ResultsShowClickListener implements View.OnClickListener {

    final ScanResultsActivity activity;

    ResultsShowClickListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.vulnerabilities_title)
                .setMessage(R.string.vulnerabilities_info)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
