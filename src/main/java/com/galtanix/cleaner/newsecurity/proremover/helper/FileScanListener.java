/*
 * Callbacks that a FileScanTask makes on the main thread: one at start, one for each progress
 * update, and one with the final result.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

public interface FileScanListener {

	public void onScanStarted();

	public void onScanProgress(ScanProgress scanProgress);

	public void onScanFinished(FileScanResult result);

}
