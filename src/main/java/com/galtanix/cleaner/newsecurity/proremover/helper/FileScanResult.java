/*
 * Plain holder for one file scan's outcome: a success flag, error text, the files found and how
 * many were scanned. All fields are public and can be reassigned.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import java.io.File;
import java.util.List;

public class FileScanResult {

	public boolean success;
	public String errorMessage;
	public List<File> files;
	public int scannedCount;

	public FileScanResult(boolean success, String errorMessage, List<File> files, int scannedCount) {
		this.success = success;
		this.errorMessage = errorMessage;
		this.files = files;
		this.scannedCount = scannedCount;
	}

}
