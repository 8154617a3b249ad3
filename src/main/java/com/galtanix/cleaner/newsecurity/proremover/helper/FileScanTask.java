/*
 * AsyncTask that walks external storage with a FileWalker and collects files whose names are
 * blacklisted. The walker updates the owner's shared ScanProgress and calls postProgress, which
 * goes through publishProgress to onScanProgress on the main thread. The finished FileScanResult
 * goes to onScanFinished, and the owner's scanning flag is then cleared.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

class FileScanTask extends AsyncTask<String, ScanProgress, FileScanResult> {
	private FileWalker walker = null;
	final FileScanner owner;

	FileScanTask(FileScanner owner) {
		this.owner = owner;
	}

	@Override
	protected FileScanResult doInBackground(String... p) {
		// The counters live on the shared FileScanner, so they are reset at the start of each run.
		owner.progress.scannedCount = 0;
		owner.progress.matchedCount = 0;
		boolean success;
		String msg;
		List<File> matchedFiles = null;
		String state = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means read-write access; read-only or missing storage reports failure with
		// a null file list.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			success = true;
			msg = "ok";
			try {
				walker = new FileWalker(this);
				matchedFiles = walker.walkDirectory(Environment.getExternalStorageDirectory());
			} catch (Exception e) {
				// Any exception from the walk marks failure, and matchedFiles stays null because
				// the assignment never completed.
				success = false;
				msg = "Scan error";
			}
		} else {
			success = false;
			msg = "External storage not available";
		}
		// scannedCount is read after the walk, so it holds the total number of files visited.
		return new FileScanResult(success, msg, matchedFiles, owner.progress.scannedCount);
	}

	@Override
	protected void onPreExecute() {
		if (owner.listener != null) {
			owner.listener.onScanStarted();
		}
	}

	@Override
	protected void onProgressUpdate(ScanProgress... progress) {
		this.reportProgress(progress);
	}

	protected void reportProgress(ScanProgress... progress) {
		if (owner.listener != null) {
			owner.listener.onScanProgress(progress[0]);
		}
	}

	// lets the walker publish progress
	void postProgress(ScanProgress... progress) {
		// The same ScanProgress object is published every time, so the listener sees the values it
		// holds when the update is delivered, which may be later than when it was posted.
		publishProgress(progress);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(FileScanResult result) {
		this.reportResult(result);
	}

	protected void reportResult(FileScanResult result) {
		if (owner.listener != null) {
			owner.listener.onScanFinished(result);
		}
		owner.scanning = false;
	}

}
