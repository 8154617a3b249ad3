/*
 * Callbacks from CacheScanner's tasks, made on the main thread: onScanStarted, sent when a clean
 * begins; the installed app count; progress with the current package and running totals; the final
 * list; and the amount reported after cleaning.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListItem;

import java.util.ArrayList;

public interface ScanListener {

    public void onScanStarted();

    public void onAppCount(int size);

    public void onScanProgress(int scanned, int total, String app,
                               long totalAppsCache, int badAppsCount);

    public void onScanFinished(ArrayList<AppsListItem> appsList, long totalAppsCache,
                               int badAppsCount);

    public void onCleanFinished(long freed);

}
