/*
 * Unbound service that runs one scan-then-clean cycle. Each start command triggers a cache scan.
 * onScanFinished adds up the cache sizes of the listed apps and starts a clean with that total.
 * onCleanFinished shows a toast with the freed amount and stops the service five seconds later.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.galtanix.cleaner.newsecurity.proremover.R;
import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListItem;

import java.util.ArrayList;

public class CleanerService extends Service implements ScanListener {

	private CacheScanner cacheScanner;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.cacheScanner = CacheScanner.getInstance(this.getPackageManager(),
				this.getApplicationContext());
		this.cacheScanner.setListener(this);
	}

	@Override
	public void onDestroy() {
		// Clears the listener only if it is still this service, so a different listener set on the
		// shared singleton afterwards is kept.
		if (cacheScanner.listener == this) {
			cacheScanner.setListener(null);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.cacheScanner.startScan();
		// START_STICKY lets the system recreate the service after it is killed, which calls
		// onStartCommand again and starts another scan.
		return START_STICKY;
	}

	@Override
	public void onScanStarted() {
	}

	@Override
	public void onAppCount(int size) {
	}

	@Override
	public void onScanProgress(int scanned, int total, String app,
			long totalAppsCache, int badAppsCount) {
	}

	@Override
	public void onScanFinished(ArrayList<AppsListItem> appsList, long totalAppsCache,
			int badAppsCount) {
		// Counts only apps whose stats succeeded, so the sum can be less than totalAppsCache,
		// which grows on every callback.
		long sum = 0;
		for (AppsListItem a : appsList) {
			sum += a.getCacheSize();
		}
		cacheScanner.startClean(sum);
	}

	@Override
	public void onCleanFinished(long freed) {
		String cleared = getString(R.string.cache_cleaned) + " ("
				+ Formatter.formatShortFileSize(this, freed) + ")";
		Log.d("CleanerService", cleared);

		Toast.makeText(this, cleared, Toast.LENGTH_LONG).show();

		Handler h = new Handler();
		// This runs from onPostExecute on the main thread, so the Handler posts stopSelf to the
		// main looper after 5000 ms.
		h.postDelayed(new StopServiceRunnable(this), 5000);
	}
}
