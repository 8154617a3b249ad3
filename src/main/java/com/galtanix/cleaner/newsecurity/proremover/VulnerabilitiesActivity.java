/*
 * Reads the entries in vulnerabilities.xml that apply to the device's SDK level and skips any
 * already marked fixed in preferences. It then inflates one row per remaining entry, with its
 * title, description and a mark-fixed button. Each button gets a VulnerabilityFixClickListener
 * holding the entry key and its row. updateEmptyText then reveals the empty message when no rows
 * are left.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtanix.cleaner.newsecurity.proremover.blacklist.BlacklistStorage;
import com.galtanix.cleaner.newsecurity.proremover.blacklist.VulnerabilityEntry;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import java.util.List;

/**
 * Lists the known vulnerabilities for this SDK level that are not marked fixed.
 */
public class VulnerabilitiesActivity extends Activity {

    /**
     * The container the rows are added to. updateEmptyText decides by counting its children.
     */
    LinearLayout vulnsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vulnerabilities);
        vulnsList = (LinearLayout) findViewById(R.id.ll_vulnslist);
        List<VulnerabilityEntry> entries = BlacklistStorage.readEntries(this, "vulnerabilities.xml", Build.VERSION.SDK_INT);
        for (VulnerabilityEntry entry : entries) {
            if (AppPrefs.isFixed(this, entry.getKey()))
                continue;
            // Passing false for attachToRoot lets the row take the parent's layout params while
            // addView below does the attaching.
            View row = getLayoutInflater().inflate(R.layout.row_vulnerability, vulnsList, false);
            ((TextView) row.findViewById(R.id.tv_vulntitle)).setText(entry.getTitle());
            ((TextView) row.findViewById(R.id.tv_vulndesc)).setText(entry.getDescription());
            row.findViewById(R.id.btn_markfixed).setOnClickListener(
                    new VulnerabilityFixClickListener(this, entry.getKey(), row));
            vulnsList.addView(row);
        }
        // Runs after the loop, so an empty or fully fixed list shows the message as soon as the
        // screen opens.
        updateEmptyText();
    }

    /**
     * Shows the "none left" text once the list holds no rows.
     */
    final void updateEmptyText() {
        // Only turns the message on; it never hides it again once rows exist.
        if (vulnsList.getChildCount() == 0)
            findViewById(R.id.tv_novulns).setVisibility(View.VISIBLE);
    }
}
