/*
 * Background task that asks the package manager to free storage through the reflective
 * freeStorageAndNotify handle. It waits for the RemoveObserver callback, then reports an amount to
 * the listener on the main thread. The scanner's cleaning flag is cleared when the result is
 * delivered.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

class CleanCacheTask extends AsyncTask<Long, Integer, Long> {
	final CacheScanner owner;

	CleanCacheTask(CacheScanner owner) {
		this.owner = owner;
	}

	@Override
	protected Long doInBackground(Long... p) {
		// A count of one, because the free-storage request produces a single callback.
		final CountDownLatch done = new CountDownLatch(1);
		StatFs stat = new StatFs(Environment.getDataDirectory()
				.getAbsolutePath());
		// delay
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			// Requests twice the scanned cache plus all free space: 50 MB of cache and 1 GB free
			// asks for 1.1 GB. The long cast makes the block multiplication 64-bit, so large
			// volumes cannot overflow int.
			long freeStorageSize = 2 * p[0] + (long) stat.getFreeBlocks() * stat.getBlockSize();
			owner.freeStorageMethod.invoke(owner.packageManager, freeStorageSize, new RemoveObserver(this, done));
			done.await();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 0L;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return 0L;
		}
		// Returns the cache size that was passed in, not a measured amount. An interrupted wait
		// also ends here, while reflection failures return 0.
		return p[0];
	}

	@Override
	protected void onPreExecute() {
		if (owner.listener != null) {
			owner.listener.onScanStarted();
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		this.onCleaned(result);
	}

	protected void onCleaned(Long result) {
		if (owner.listener != null) {
			owner.listener.onCleanFinished(result);
		}
		owner.cleaning = false;
	}
}
