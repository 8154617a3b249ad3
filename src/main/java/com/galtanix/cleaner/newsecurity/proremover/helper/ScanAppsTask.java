/*
 * AsyncTask that queries the size of every installed application through the reflective
 * getPackageSizeInfo handle. onPreExecute lists the apps and resets the owner's counters on the
 * main thread. doInBackground sends one asynchronous query per app and waits on a latch sized to
 * the app count; each query is answered by an AppStatsObserver that adds to a shared list. The
 * collected list and totals then go to the listener's onScanFinished.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class ScanAppsTask extends AsyncTask<Void, Integer, ArrayList<AppsListItem>> {
	final CacheScanner owner;
	/**
	 * Filled in onPreExecute, which runs before doInBackground, so the list is set before the
	 * background loop reads it.
	 */
	private List<ApplicationInfo> apps;
	/**
	 * Incremented by observer callbacks while they hold the results lock.
	 */
	int scannedCount = 0;

	ScanAppsTask(CacheScanner owner) {
		this.owner = owner;
	}

	@Override
	protected ArrayList<AppsListItem> doInBackground(Void... p) {
		// One count per app, so await returns only after every observer has counted down.
		final CountDownLatch done = new CountDownLatch(apps.size());
		final ArrayList<AppsListItem> results = new ArrayList<AppsListItem>();
		try {
			for (ApplicationInfo info : apps) {

				// pause between size queries, at most 100 ms
				long delay = (long) (25000.0f / apps.size());
				// Spreads 25000 ms over the apps: 100 apps gives 250 ms, capped to 100, while 500
				// apps gives 50 ms.
				if (delay > 100) {
					delay = 100;
				}
				Thread.sleep(delay);

				owner.getSizeMethod.invoke(owner.packageManager,
						info.packageName, new AppStatsObserver(this, results,
								done));
			}
			// If invoke throws partway, the exception skips this wait and the list returned holds
			// only the answers received so far.
			done.await();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return results;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread, so the app list and the counter resets are in place before any
		// background query.
		apps = owner.packageManager
				.getInstalledApplications(PackageManager.GET_META_DATA);
		owner.totalCacheSize = 0;
		owner.matchedApps = 0;
		if (owner.listener != null) {
			owner.listener.onAppCount(apps.size());
		}
	}

	@Override
	protected void onPostExecute(ArrayList<AppsListItem> result) {
		this.reportResult(result);
	}

	protected void reportResult(ArrayList<AppsListItem> result) {
		if (owner.listener != null) {
			owner.listener.onScanFinished(result, owner.totalCacheSize,
					owner.matchedApps);
		}
		owner.scanning = false;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.reportProgress(values);
	}

	protected void reportProgress(Integer... values) {
		if (owner.listener != null) {
			// total is the installed app count, so 40 scanned of 80 means half the callbacks have
			// arrived.
			owner.listener.onScanProgress(values[0], apps.size(),
					owner.lastPackage, owner.totalCacheSize, owner.matchedApps);
		}
	}

	// lets the stats observer publish progress
	void postProgress(Integer... values) {
		publishProgress(values);
	}
}
