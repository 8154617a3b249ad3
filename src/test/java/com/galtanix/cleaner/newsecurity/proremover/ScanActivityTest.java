/*
 * Tests the app scan and its results screen against packages installed into Robolectric's package
 * manager and list files written by TestSupport. The scan runs on real AsyncTask threads, so
 * results() polls with until() for the intent that ScanActivity starts and hands it to
 * ScanResultsActivity. reset() clears the shared CacheScanner before and after each test.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import static com.galtanix.cleaner.newsecurity.proremover.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());
    private final AppPrefs prefs = AppPrefs.getInstance(app);
    private final List<String> seen = new ArrayList<>();
    /**
     * Records in order every text set on the views it watches; only onTextChanged does anything.
     */
    private final TextWatcher watch = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int a, int b, int c) {
        }

        public void onTextChanged(CharSequence s, int a, int b, int c) {
            seen.add(s.toString());
        }

        public void afterTextChanged(Editable e) {
        }
    };

    @Before
    @After
    public void reset() throws Exception {
        resetScanner();
    }

    /**
     * Polls until ScanActivity starts its next activity; the one-element array lets the lambda
     * keep the intent it found. until() gives up after 30 seconds.
     */
    private Intent results(Activity a) throws Exception {
        Intent[] i = new Intent[1];
        until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    // Scan: names with "N / total", cache MB, threats; ERROR and scan time stored.
    @Test
    public void scanProgressAndError() throws Exception {
        installApp("com.bad.one", "Bad One", 3 << 20);
        installApp("com.good", "Good", 5 << 20);
        installApp("com.bad.two", "Bad Two", 4 << 20);
        writeFile("blacklist_apps.xml", blacklist("com.bad.one", "com.bad.two", "com.absent"));
        // n counts every installed package, not just the three added, since the assertions below
        // expect the scan to go through all of them.
        int n = app.getPackageManager().getInstalledApplications(0).size();
        var c = Robolectric.buildActivity(ScanActivity.class).create();
        ScanActivity s = c.get();
        // The watchers are added between create() and start()/resume(), so every text set from
        // then on is recorded.
        for (int id : new int[] {R.id.tv_scanelement, R.id.tv_appsscannedof}) {
            ((TextView) s.findViewById(id)).addTextChangedListener(watch);
        }
        results(c.start().resume().get());
        // Each package adds two texts, its package name and then "k / n", with one more text on
        // top: names sit at even indexes and counters at odd ones, so index 1 holds "1 / n" and
        // index 2n - 1 holds "n / n".
        assertEquals(2 * n + 1, seen.size());
        for (int k = 1; k <= n; k++) {
            assertNotNull(pm.getInternalMutablePackageInfo(seen.get(2 * k - 2)));
            assertEquals(k + " / " + n, seen.get(2 * k - 1));
        }
        // 12 MB is 3 + 5 + 4 MB of cache; there are 2 threats because com.absent is not installed.
        assertEquals("12 MB", text(s.findViewById(R.id.tv_appscachetotal)));
        assertEquals("2", text(s.findViewById(R.id.tv_threats)));
        assertEquals("STATUS_ERROR", prefs.getStatus());
        assertTrue(prefs.getLastScanTime() > 0);
    }

    // Results: installed blacklisted apps (both rows on screen), cache, vulnerabilities, uninstall to OK, clean.
    @Test
    @Config(shadows = CleaningPackageManager.class)
    public void resultsUninstallAndClean() throws Exception {
        installApp("com.bad.two", "Bad Two", 4 << 20);
        installApp("com.bad.one", "Bad One", 3 << 20);
        installApp("com.bad.gone", "Gone", 2 << 20);
        installApp("com.good", "Good", 1 << 20);
        // com.bad.gone is scanned as installed but is removed before the results screen opens,
        // which must then list only the two apps still present.
        writeFile("blacklist_apps.xml", blacklist("com.bad.one", "com.bad.two", "com.bad.gone"));
        writeFile("vulnerabilities.xml", "<vulnerabilities><vulnerability key=\"K\" minSdk=\"30\" maxSdk=\"35\">"
                + "<title>T</title><description>D</description></vulnerability></vulnerabilities>");
        Intent i = results(Robolectric.buildActivity(ScanActivity.class).setup().get());
        pm.removePackage("com.bad.gone");
        pm.setApplicationIcon("com.bad.gone", null);
        var c = Robolectric.buildActivity(ScanResultsActivity.class, i).setup();
        ScanResultsActivity r = c.get();
        ListView l = r.findViewById(R.id.blackappsList);
        // Both rows must fit inside the list's height, so neither needs scrolling.
        assertTrue(l.getChildCount() == 2 && l.getChildAt(1).getBottom() <= l.getHeight());
        shadowOf(l).populateItems();
        assertEquals(2, l.getAdapter().getCount());
        for (int k = 0; k < 2; k++) {
            assertEquals(k == 0 ? "Bad One" : "Bad Two", text(l.getChildAt(k).findViewById(R.id.tv_appname)));
            assertNotNull(((ImageView) l.getChildAt(k).findViewById(R.id.iv_appicon)).getDrawable());
        }
        // 10 MB is 4 + 3 + 2 + 1 MB, the cache of all four scanned apps, including the one removed
        // since.
        assertEquals("10 MB", text(r.findViewById(R.id.tv_totalcache)));
        View v = r.findViewById(R.id.ll_scanresultsvulns);
        assertEquals(View.VISIBLE, v.getVisibility());
        // Key K spans SDK 30..35, so the panel shows until K is set as fixed and the screen goes
        // through pause and resume.
        AppPrefs.setFixed(r, "K");
        c.pause().resume();
        assertEquals(View.GONE, v.getVisibility());
        // Uninstall starts ACTION_DELETE for the row's package and the row goes at once; removing
        // the last row hides the list, shows the no-threats text and stores OK.
        l.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
        Intent d = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, d.getAction());
        assertEquals("package:com.bad.one", d.getDataString());
        shadowOf(l).populateItems();
        assertEquals(1, l.getChildCount());
        assertEquals("Bad Two", text(l.getChildAt(0).findViewById(R.id.tv_appname)));
        l.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
        assertEquals(View.GONE, l.getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_nothreats).getVisibility());
        assertEquals("STATUS_OK", prefs.getStatus());
        // Cleaning shows the progress wheel; CleaningPackageManager reports the removal done, so
        // the wheel hides and the cleaned text appears.
        r.findViewById(R.id.ll_deletecache).performClick();
        View w = r.findViewById(R.id.progress_wheel);
        assertEquals(View.VISIBLE, w.getVisibility());
        until(() -> w.getVisibility() == View.GONE);
        assertEquals(r.getString(R.string.cache_is_cleaned), text(r.findViewById(R.id.tv_totalcache)));
    }

    // Overdue stored ERROR stays; no blacklisted app: OK, no-threats text.
    @Test
    public void overdueErrorKeptAndNoThreats() throws Exception {
        // new String gives a distinct object with the same text, so the status must be compared by
        // content for the threat title to show.
        prefs.setStatus(new String("STATUS_ERROR"));
        // A scan time of 1 ms is long overdue, yet the stored ERROR still shows as a threat.
        prefs.setLastScanTime(1);
        installApp("com.good", "Good", 1 << 20);
        writeFile("blacklist_apps.xml", blacklist("com.absent"));
        ScanActivity s = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(s.getString(R.string.status_threat), text(s.findViewById(R.id.tv_status_title)));
        ScanResultsActivity r = Robolectric.buildActivity(ScanResultsActivity.class, results(s)).setup().get();
        assertEquals("STATUS_OK", prefs.getStatus());
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_nothreats).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.blackappsList).getVisibility());
    }
}
