/*
 * Orders AppsListItem rows alphabetically by application name, ignoring case. For example, "alpha"
 * sorts before "Beta" even though uppercase letters come first in raw code order.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListItem;

import java.util.Comparator;

class AppNameComparator implements Comparator<AppsListItem> {

    final ScanResultsActivity activity;

    AppNameComparator(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(AppsListItem a, AppsListItem b) {
        return a.getApplicationName().compareToIgnoreCase(b.getApplicationName());
    }
}
