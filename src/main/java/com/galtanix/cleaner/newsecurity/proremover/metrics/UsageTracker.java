/*
 * Every public hook goes through record, which increments a per-event counter and stores a
 * timestamp under keys built from the event name, such as launch_count and launch_last. All
 * methods are static and fetch the store from the context on each call, so no state is held in
 * this class.
 */
package com.galtanix.cleaner.newsecurity.proremover.metrics;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts app events and keeps the last time of each in the "usage" preferences. */
public class UsageTracker {

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("usage", Context.MODE_PRIVATE);
	}

	private static void record(Context context, String event, long time) {
		SharedPreferences p = store(context);
		// The first event reads the default 0, so after one launch launch_count is 1.
		p.edit()
				.putInt(event + "_count", p.getInt(event + "_count", 0) + 1)
				.putLong(event + "_last", time)
				.apply();
	}

	public static void onActivityCreated(Context context) {
		record(context, "launch", System.currentTimeMillis());
	}

	public static void onInterstitialRequested(Context context) {
		record(context, "ad_request", System.currentTimeMillis());
	}

	/**
	 * Uses the caller's timestamp rather than the current clock.
	 */
	public static void onInterstitialShown(long time, Context context) {
		record(context, "interstitial_shown", time);
	}

	public static void trackNavigation(boolean internal, Context context) {
		record(context, internal ? "navigation_internal" : "navigation_external",
				System.currentTimeMillis());
	}

	/**
	 * Two separate edits: the pause event is recorded, then the caller's last-interaction time is
	 * stored under its own key.
	 */
	public static void onActivityPaused(Context context, long lastInteraction) {
		record(context, "pause", System.currentTimeMillis());
		store(context).edit().putLong("last_interaction", lastInteraction).apply();
	}

	public static void onActivityResumed(Context context) {
		record(context, "resume", System.currentTimeMillis());
	}

	/**
	 * The flag is stored either way, but only true also counts a scan_completed event.
	 */
	public static void setScanCompleted(boolean completed, Context context) {
		store(context).edit().putBoolean("scan_completed", completed).apply();
		if (completed) {
			record(context, "scan_completed", System.currentTimeMillis());
		}
	}

	public static void onBackPressed(Context context) {
		record(context, "back_pressed", System.currentTimeMillis());
	}
}
