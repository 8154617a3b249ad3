package com.galtanix.cleaner.newsecurity.proremover.helper;

import java.io.File;
import java.util.List;

public class FileScanResult {

	public boolean success;
	public String errorMessage;
	public List<File> file;
	public int scannedCount;

	public FileScanResult(boolean success, String errorMessage, List<File> file, int scannedCount) {
		this.success = success;
		this.errorMessage = errorMessage;
		this.file = file;
		this.scannedCount = scannedCount;
	}

}
