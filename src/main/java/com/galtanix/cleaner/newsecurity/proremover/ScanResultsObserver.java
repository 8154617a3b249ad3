/*
 * Watches the results adapter. Once the last threat row is gone, it swaps the list for the
 * no-threats text, stores STATUS_OK and recolours the status.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.database.DataSetObserver;
import android.view.View;

class ScanResultsObserver extends DataSetObserver {

    final ScanResultsActivity activity;

    ScanResultsObserver(ScanResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // Only the empty case acts, so a change that leaves rows in place keeps the views and
        // status as they are.
        if (activity.adapter.getCount() == 0) {
            activity.findViewById(R.id.blackappsList).setVisibility(View.GONE);
            activity.findViewById(R.id.tv_nothreats).setVisibility(View.VISIBLE);
            activity.statusStore.setStatus("STATUS_OK");
            activity.updateStatusColor();
        }
    }
}
