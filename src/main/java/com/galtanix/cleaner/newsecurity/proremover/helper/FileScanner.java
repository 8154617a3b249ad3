/*
 * Singleton that starts FileScanTask runs and holds the state they share: the listener, the
 * scanning flag, and one ScanProgress reused across scans. The static context is replaced on every
 * getInstance call, and FileWalker reads it for blacklist lookups.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.content.Context;
import android.os.AsyncTask;

public class FileScanner {

	private static FileScanner instance;
	static Context context;
	boolean scanning = false;
	private AsyncTask scanTask = null;
	FileScanListener listener = null;
	ScanProgress progress = new ScanProgress("", 0, 0);

	private FileScanner() {
	}

	public static FileScanner getInstance(Context ctx) {
		context = ctx;
		if (instance == null) {
			instance = new FileScanner();
		}
		return instance;
	}

	public void startScan() {
		scanning = true;
		scanTask = new FileScanTask(this).execute();
	}

	public void setListener(FileScanListener listener) {
		this.listener = listener;
	}

	public void stop() {
		listener = null;
		if (scanTask != null) {
			scanTask.cancel(true);
		}
	}

}
