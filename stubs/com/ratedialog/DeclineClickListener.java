// Stand-in part of the rate dialog: the "No, thanks" button, after which the dialog is not shown again.
package com.ratedialog;

import android.content.DialogInterface;

class DeclineClickListener implements DialogInterface.OnClickListener {
    final AppRate appRate;

    DeclineClickListener(AppRate appRate) {
        this.appRate = appRate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        appRate.markDone();
    }
}
