/*
 * Commons IO DirectoryWalker that visits every file under a directory. It adds files whose names
 * are blacklisted to the result list, then updates and publishes the shared scan progress after
 * each file. Cancellation of the owning task is checked for each file and ends the walk by
 * throwing CancelException.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.galtanix.cleaner.newsecurity.proremover.blacklist.FileBlacklistChecker;

import org.apache.commons.io.DirectoryWalker;

public class FileWalker extends DirectoryWalker<File> {

	final FileScanTask task;

	public FileWalker(FileScanTask task) {
		this.task = task;
	}

	/**
	 * An IOException from the walk is printed, and the list collected so far is returned.
	 */
	public List<File> walkDirectory(File dir) {
		List<File> results = new ArrayList<File>();
		try {
			walk(dir, results);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Overridden to do nothing, so a cancelled walk returns normally and walkDirectory returns the
	 * files matched up to that point.
	 */
	@Override
	protected void handleCancelled(File startDirectory,
								   Collection<File> results, CancelException cancel) {
	}

	@Override
	protected void handleFile(File f, int depth, Collection<File> results)
			throws CancelException {
		if (task.isCancelled()) {
			throw new CancelException(f, depth);
		}
		if (FileBlacklistChecker.isFileBlacklisted(FileScanner.context, f)) {
			results.add(f);
			task.owner.progress.matchedCount++;
		}
		try {
			// Sleeps 10 ms per file, so 10,000 files add at least 100 seconds to the scan.
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
		task.owner.progress.scannedCount++;
		task.owner.progress.currentPath = f.toString();
		task.postProgress(task.owner.progress);
	}
}
