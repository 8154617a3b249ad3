package com.galtanix.cleaner.newsecurity.proremover.helper;

import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListItem;

import java.util.ArrayList;

public interface ScanListener {

    public void onScanStarted();

    public void onAppCount(int size);

    public void onScanProgress(int appCount, int scanSize, String app,
                               long sizeSoFar, int alreadyCleaned);

    public void onScanFinished(ArrayList<AppsListItem> list, long sizeSoFar,
                               int alreadyCleaned);

    public void onCleanFinished(long freed);

}
