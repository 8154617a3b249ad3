/*
 * Backs a list view with AppsListItem rows, each showing an icon, a name and an uninstall button.
 * setItems replaces the whole contents and remove drops one item. Both call notifyDataSetChanged,
 * so registered observers, such as the results screen's empty-list check, run after every change.
 * getView reuses a recycled row when one is given and rebinds all of its fields.
 */
package com.galtanix.cleaner.newsecurity.proremover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtanix.cleaner.newsecurity.proremover.R;

import java.util.ArrayList;
import java.util.List;

public class AppsListAdapter extends BaseAdapter {

    final Activity activity;
    /**
     * setItems clears this list and copies the caller's elements into it, so later changes to the
     * caller's list don't show here.
     */
    final List<AppsListItem> items = new ArrayList<>();

    public AppsListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<AppsListItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    void remove(AppsListItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppsListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after setItems or remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.row_app, parent, false);
        }
        AppsListItem item = items.get(position);
        ((ImageView) row.findViewById(R.id.iv_appicon)).setImageDrawable(item.getIcon());
        ((TextView) row.findViewById(R.id.tv_appname)).setText(item.getApplicationName());
        // A new listener on every bind replaces the one left from the row's previous item, so a
        // recycled row always uninstalls the item it currently shows.
        row.findViewById(R.id.btn_uninstall).setOnClickListener(new UninstallClickListener(this, item));
        return row;
    }
}
