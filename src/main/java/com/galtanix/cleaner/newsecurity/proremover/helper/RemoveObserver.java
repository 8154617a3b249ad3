/*
 * Binder callback for the free-storage request. onRemoveCompleted ignores its arguments and
 * releases the latch that CleanCacheTask waits on, whether or not the request succeeded.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

class RemoveObserver extends IPackageDataObserver.Stub {
	final CleanCacheTask task;
	final CountDownLatch latch;

	RemoveObserver(CleanCacheTask task, CountDownLatch latch) {
		this.task = task;
		this.latch = latch;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
		latch.countDown();
	}
}
