/*
 * Reports whether a package name is in the app blacklist. The stored list is read again from
 * private storage on every call.
 */
package com.galtanix.cleaner.newsecurity.proremover.blacklist;

import android.content.Context;

import java.util.List;

public class AppBlacklistChecker {

	public static boolean isAppBlacklisted(Context ctx, String pkgName) {
		List<String> list = BlacklistStorage.readStrings(ctx, "blacklist_apps.xml");
		return list.contains(pkgName);
	}

}
