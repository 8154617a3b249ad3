/*
 * Reports whether a file's bare name, without its directory, appears in the stored file blacklist,
 * which is read again on every call.
 */
package com.galtanix.cleaner.newsecurity.proremover.blacklist;

import android.content.Context;

import java.io.File;
import java.util.List;

public class FileBlacklistChecker {
	
	public static boolean isFileBlacklisted(Context ctx, File f) {
		List<String> list = BlacklistStorage.readStrings(ctx, "blacklist_files.xml");
		return list.contains(f.getName());
	}
	
	
}
