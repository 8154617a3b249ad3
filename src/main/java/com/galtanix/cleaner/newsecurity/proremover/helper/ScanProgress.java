/*
 * Mutable holder for the file scan's current path, files visited and files matched. FileWalker
 * updates one shared instance in place.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

public class ScanProgress {

	public String currentPath = "";
	public int scannedCount = 0;
	public int matchedCount = 0;

	public ScanProgress(String currentPath, int scannedCount, int matchedCount) {
		super();
		this.currentPath = currentPath;
		this.scannedCount = scannedCount;
		this.matchedCount = matchedCount;
	}

}
