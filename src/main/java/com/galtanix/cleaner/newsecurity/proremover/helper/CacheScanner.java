/*
 * Singleton that owns the package manager, reflective handles to its getPackageSizeInfo and
 * freeStorageAndNotify methods, and the progress counters that ScanAppsTask, AppStatsObserver and
 * CleanCacheTask update. startScan and startClean each launch an AsyncTask that reports through
 * the single listener. stopAll detaches the listener and cancels both tasks.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.reflect.Method;

public class CacheScanner {
	PackageManager packageManager;
	Method getSizeMethod;
	Method freeStorageMethod;
	/**
	 * Static and overwritten on every getInstance call, so it holds the most recent context passed
	 * in. AppStatsObserver reads it for blacklist checks.
	 */
	static Context appContext;

	ScanListener listener = null;

	private static CacheScanner instance;

	/**
	 * An app counts as system only when its APK lies outside /data/app/ and FLAG_SYSTEM is set, so
	 * a system app updated into /data/app/ counts as non-system.
	 */
	boolean isSystemApp(PackageInfo pInfo) {
		return ((!pInfo.applicationInfo.sourceDir.startsWith("/data/app/")) && ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
	}

	/* Progress variables */
	boolean scanning = false;
	boolean cleaning = false;
	String lastPackage = "";
	long totalCacheSize = 0;
	int matchedApps = 0;

	private AsyncTask scanTask = null;
	private AsyncTask cleanTask = null;

	/**
	 * The manager argument is used only by the first call; later calls keep the original package
	 * manager but still replace appContext.
	 */
	public static CacheScanner getInstance(PackageManager manager, Context ctx) {
		appContext = ctx;
		if (instance == null) {
			instance = new CacheScanner(manager);
		}
		return instance;
	}

	private CacheScanner(PackageManager manager) {
		packageManager = manager;
		totalCacheSize = 0;
		matchedApps = 0;
		// If a lookup fails, the trace is printed and that Method field stays null.
		try {
			getSizeMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			freeStorageMethod = packageManager.getClass().getMethod("freeStorageAndNotify", long.class,
					IPackageDataObserver.class);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}

	public void startScan() {
		scanning = true;
		// The task is stored so that stopAll can cancel it.
		scanTask = new ScanAppsTask(this).execute();
	}

	public void startClean(long totalCacheSize) {
		cleaning = true;
		cleanTask = new CleanCacheTask(this).execute(totalCacheSize);
	}

	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener is cleared first, so callbacks from tasks still finishing are dropped because
	 * every task checks it for null.
	 */
	public void stopAll() {
		listener = null;
		if (scanTask != null) {
			scanTask.cancel(true);
		}
		if (cleanTask != null) {
			cleanTask.cancel(true);
		}
	}

}
