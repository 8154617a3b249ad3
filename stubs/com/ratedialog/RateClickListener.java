// Stand-in part of the rate dialog: the "Rate" button, which reads the stars and hands them on.
package com.ratedialog;

import android.content.DialogInterface;
import android.widget.RatingBar;

class RateClickListener implements DialogInterface.OnClickListener {
    final AppRate appRate;
    final RatingBar ratingBar;

    RateClickListener(AppRate appRate, RatingBar ratingBar) {
        this.appRate = appRate;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        appRate.rate((int) ratingBar.getRating());
    }
}
