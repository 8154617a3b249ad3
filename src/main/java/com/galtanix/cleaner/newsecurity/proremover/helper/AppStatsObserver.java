/*
 * Receives per-package size results from the package manager on behalf of ScanAppsTask. Each
 * callback updates the scanner's shared progress fields, checks the package against the app
 * blacklist and publishes progress. On success it also adds an AppsListItem to the shared results
 * list. It then counts down the latch, so ScanAppsTask can return once every package has answered.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListItem;
import com.galtanix.cleaner.newsecurity.proremover.blacklist.AppBlacklistChecker;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class AppStatsObserver extends IPackageStatsObserver.Stub {
	final ScanAppsTask task;
	final ArrayList<AppsListItem> results;

	final CountDownLatch latch;

	AppStatsObserver(ScanAppsTask task, ArrayList<AppsListItem> results,
					 CountDownLatch done) {
		this.task = task;
		this.results = results;
		this.latch = done;
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

		// Callbacks arrive on binder threads and may overlap, so the results list serves as the
		// lock for both the list and the owner's counters.
		synchronized (results) {
			task.owner.lastPackage = pStats.packageName;
			task.owner.totalCacheSize += pStats.cacheSize;
			boolean blacklisted = AppBlacklistChecker.isAppBlacklisted(
					CacheScanner.appContext, task.owner.lastPackage);
			if (blacklisted) {
				task.owner.matchedApps++;
			}
			// The pre-increment passes the count including this package; the first callback
			// reports 1.
			task.postProgress(++task.scannedCount);

			String versionName = "";
			boolean isSystemApp = false;

			try {
				PackageInfo packageInfo = task.owner.packageManager
						.getPackageInfo(pStats.packageName,
								PackageManager.GET_META_DATA);
				isSystemApp = task.owner.isSystemApp(packageInfo);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			// A failed stats call still counts toward progress and the cache total but adds no
			// entry to the list.
			if (succeeded) {
				try {
					// Get appName.
					long size = pStats.cacheSize + pStats.codeSize
							+ pStats.dataSize;
					// Total size is cache plus code plus data: 2 MB + 10 MB + 5 MB gives 17 MB. If
					// the package is gone by the time its label is looked up,
					// NameNotFoundException skips this entry.
					results.add(new AppsListItem(pStats.packageName,
							task.owner.packageManager.getApplicationLabel(
									task.owner.packageManager
											.getApplicationInfo(
													pStats.packageName,
													PackageManager.GET_META_DATA))
									.toString(), pStats.cacheSize, size,
							versionName, isSystemApp, blacklisted));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// The latch is counted down outside the results lock and regardless of succeeded, once for
		// each callback that gets this far.
		synchronized (latch) {
			latch.countDown();
		}
	}
}
