/*
 * Stops the given CleanerService when run; CleanerService posts it five seconds after cleaning
 * finishes.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

class StopServiceRunnable implements Runnable {

	final CleanerService service;

	StopServiceRunnable(CleanerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.stopSelf();
	}

}
