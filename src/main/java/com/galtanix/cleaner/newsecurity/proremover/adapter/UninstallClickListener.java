/*
 * On click, opens the system uninstall screen for the item's package through ACTION_DELETE with a
 * package: URI. It then removes the item from the adapter at once, without waiting for the
 * uninstall's outcome.
 */
package com.galtanix.cleaner.newsecurity.proremover.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {

    final AppsListAdapter adapter;
    final AppsListItem item;

    UninstallClickListener(AppsListAdapter adapter, AppsListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.getPackageName()));
        adapter.activity.startActivity(intent);
        adapter.remove(item);
    }
}
