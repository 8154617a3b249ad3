// Stand-in for a rate-this-app dialog library: counts launches, asks for stars, opens the store or a mail.
package com.ratedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class AppRate {

    static final String PREFS = "apprate";
    static final String KEY_LAUNCHES = "launches";
    static final String KEY_DONE = "done";

    private final Activity activity;
    private final String email;
    private final SharedPreferences prefs;
    private boolean feedbackEnabled;
    private int threshold = 4;

    public AppRate(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
        this.prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public AppRate setFeedbackEnabled(boolean feedbackEnabled) {
        this.feedbackEnabled = feedbackEnabled;
        return this;
    }

    public AppRate setStoreRatingThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    /** Counts this call as a launch; shows the dialog once n launches are reached (and not done), always for n = 0. */
    public AppRate showAfterLaunches(int n) {
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (n == 0 || (launches >= n && !prefs.getBoolean(KEY_DONE, false))) {
            showDialog();
        }
        return this;
    }

    private void showDialog() {
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("How many stars would you give it?")
                .setView(frame)
                .setPositiveButton("Rate", new RateClickListener(this, ratingBar))
                .setNegativeButton("No, thanks", new DeclineClickListener(this))
                .setNeutralButton("Later", null)
                .show();
    }

    void rate(int stars) {
        if (stars >= threshold) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } else if (feedbackEnabled) {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        }
        markDone();
    }

    void markDone() {
        prefs.edit().putBoolean(KEY_DONE, true).apply();
    }
}
