/*
 * Wraps the default shared preferences, the same store the settings screen writes to. Instance
 * methods cover scan status and timing. Static helpers cover the database version, rating,
 * per-vulnerability fixed flags, the update server and daily cleaning. Every write uses apply, so
 * later reads see the value at once while the disk write happens in the background.
 */
package com.galtanix.cleaner.newsecurity.proremover.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {

	public static final String DEFAULT_VERSION = "1.0";
	public static final String DEFAULT_UPDATE_SERVER = "https://updates.example/";
	/**
	 * Seven days in milliseconds: 604,800,000.
	 */
	static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

	private final SharedPreferences prefs;

	private AppPrefs(Context context) {
		prefs = store(context);
	}

	/**
	 * Returns a new wrapper on every call; the only state it holds is the preferences object.
	 */
	public static AppPrefs getInstance(Context context) {
		return new AppPrefs(context);
	}

	private static SharedPreferences store(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns STATUS_OK when no status has been stored.
	 */
	public String getStatus() {
		return prefs.getString("status", "STATUS_OK");
	}

	public void setStatus(String status) {
		prefs.edit().putString("status", status).apply();
	}

	/**
	 * Defaults to true until setNeverScanned(false) is called.
	 */
	public boolean isNeverScanned() {
		return prefs.getBoolean("never_scanned", true);
	}

	public void setNeverScanned(boolean neverScanned) {
		prefs.edit().putBoolean("never_scanned", neverScanned).apply();
	}

	public long getLastScanTime() {
		return prefs.getLong("last_scan_time", 0);
	}

	public void setLastScanTime(long time) {
		prefs.edit().putLong("last_scan_time", time).apply();
	}

	/** True when no scan was recorded in the last 7 days (never scanned included). */
	public boolean isScanOverdue() {
		long last = getLastScanTime();
		// For example, a scan eight days ago gives 691,200,000 ms, which is more than WEEK_MILLIS,
		// so the scan is overdue; exactly seven days is not.
		return last == 0 || System.currentTimeMillis() - last > WEEK_MILLIS;
	}

	/** True the first time it is asked for a key, false afterwards. */
	public boolean isFirstVisit(String key) {
		String k = "first_visit_" + key;
		// The default of true makes an unseen key count as a first visit. Writing false before
		// returning makes every later call for that key return false.
		if (!prefs.getBoolean(k, true)) {
			return false;
		}
		prefs.edit().putBoolean(k, false).apply();
		return true;
	}

	public static String getVersion(Context context) {
		return store(context).getString("db_version", DEFAULT_VERSION);
	}

	public static void saveVersion(Context context, String version) {
		store(context).edit().putString("db_version", version).apply();
	}

	public static void setRated(Context context, boolean rated) {
		store(context).edit().putBoolean("rated", rated).apply();
	}

	/**
	 * Stored as fixed_ followed by the key, so key X lives at fixed_X and reads false until
	 * setFixed is called.
	 */
	public static boolean isFixed(Context context, String key) {
		return store(context).getBoolean("fixed_" + key, false);
	}

	public static void setFixed(Context context, String key) {
		store(context).edit().putBoolean("fixed_" + key, true).apply();
	}

	/**
	 * Settings edit this key, so a malformed value typed there reaches the updater unchanged.
	 */
	public static String getUpdateServer(Context context) {
		return store(context).getString("update_server", DEFAULT_UPDATE_SERVER);
	}

	public static boolean isCleanDaily(Context context) {
		return store(context).getBoolean("clean_daily", false);
	}
}
