// Stand-in for the Google Analytics Tracker: a hit goes to the log, nowhere else.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs the hit, unlike the real Tracker, which dispatches it to Analytics.
     */
    public void send(Map<String, String> map) {
        Log.i("GoogleAnalytics", "screen=" + screenName + " " + map);
    }
}
