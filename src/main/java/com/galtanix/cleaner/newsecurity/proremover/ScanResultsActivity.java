/*
 * Shows the threat apps passed from ScanActivity together with the cache total and a
 * vulnerabilities panel, and reacts to a cache clean. onCreate reads the intent extras and keeps
 * only items whose package still resolves to an icon. It then loads a banner, sends an analytics
 * hit, builds the list through populateList, sets the panel's visibility and wires the back
 * button. populateList makes this activity the CacheScanner listener, so clean start and finish
 * come to onScanStarted and onCleanFinished here. The scan-progress callbacks do nothing. The
 * stored status only chooses the header background.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListAdapter;
import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListItem;
import com.galtanix.cleaner.newsecurity.proremover.blacklist.BlacklistStorage;
import com.galtanix.cleaner.newsecurity.proremover.blacklist.VulnerabilityEntry;
import com.galtanix.cleaner.newsecurity.proremover.helper.CacheScanner;
import com.galtanix.cleaner.newsecurity.proremover.helper.ProgressWheel;
import com.galtanix.cleaner.newsecurity.proremover.helper.ScanListener;
import com.galtanix.cleaner.newsecurity.proremover.metrics.UsageTracker;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanResultsActivity extends Activity implements ScanListener {

    private TextView noThreatsText;
    private TextView totalCacheText;
    private LinearLayout deleteCacheLayout;
    private ImageView deleteCacheIcon;
    private ListView appsListView;
    private ImageView vulnsInfoIcon;
    private LinearLayout vulnsLayout;
    /**
     * Stays null when there are no threat items, because populateList builds it only for a
     * non-empty list.
     */
    AppsListAdapter adapter = null;
    CacheScanner appScanner;
    /**
     * True between onScanStarted and onCleanFinished.
     */
    boolean scanning;
    AppPrefs statusStore;
    /**
     * Cache bytes from the intent extra, or 0 when the extra is absent.
     */
    long cacheSize;
    private LinearLayout vulnerabilitiesLayout;
    /**
     * Assigned at the end of populateList and used by onScanStarted and onCleanFinished.
     */
    private ProgressWheel progressWheel;


    private void populateList(ArrayList<AppsListItem> appsItemlist) {
        // Must be found before updateStatusColor, which draws on this layout.
        vulnerabilitiesLayout = (LinearLayout) findViewById(R.id.vulnerabilities_layout);
        updateStatusColor();
        appsListView = (ListView) findViewById(R.id.blackappsList);
        noThreatsText = (TextView) findViewById(R.id.tv_nothreats);
        totalCacheText = (TextView) this.findViewById(R.id.tv_totalcache);
        deleteCacheIcon = (ImageView) this.findViewById(R.id.iv_deletecache);
        vulnsInfoIcon = (ImageView) this.findViewById(R.id.iv_vulnsinfo);
        vulnsLayout = (LinearLayout) this.findViewById(R.id.ll_scanresultsvulns);
        LinearLayout vulnsButton = (LinearLayout) this.findViewById(R.id.ll_vulns);
        // Hidden here; updateVulnsVisibility, called right after populateList in onCreate, decides
        // from the saved fix state.
        this.vulnsLayout.setVisibility(View.GONE);
        // Makes this activity the scanner's listener, so a clean started from this screen reports
        // here.
        listenToScanner();
        deleteCacheLayout = (LinearLayout) this.findViewById(R.id.ll_deletecache);
        deleteCacheLayout.setOnClickListener(new ResultsFixClickListener(this));
        this.vulnsLayout.setVisibility(View.GONE);

        // Truncated to whole MB. For example, 5,242,880 bytes shows "5 MB", and anything under
        // 1,048,576 bytes shows "0 MB".
        int mb = (int) (cacheSize / (1024 * 1024));
        totalCacheText.setText(Integer.toString(mb) + " MB");
        vulnsButton.setOnClickListener(new ResultsOpenClickListener(this));
        vulnsLayout.setOnClickListener(new ResultsOpenClickListener(this));
        vulnsInfoIcon.setOnClickListener(new ResultsShowClickListener(this));
        // With an empty list, only the no-threats text is shown and no adapter is created.
        if (appsItemlist.size() == 0) {
            appsListView.setVisibility(View.GONE);
            noThreatsText.setVisibility(View.VISIBLE);
        } else {
            noThreatsText.setVisibility(View.GONE);
            appsListView.setVisibility(View.VISIBLE);
            adapter = new AppsListAdapter(this);
            // The observer is registered before items are set, so it also sees the first fill from
            // sortAndDisplay.
            adapter.registerDataSetObserver(new ScanResultsObserver(this));
            appsListView.setAdapter(adapter);
            sortAndDisplay(appsItemlist);
            updateStatusColor();
        }
        progressWheel = (ProgressWheel) this.findViewById(R.id.progress_wheel);
    }

    private void trackScreen() {
        AppPrefs prefs = AppPrefs.getInstance(this);

        Tracker t = GoogleAnalytics.getInstance(this)
                .newTracker(getResources().getString(R.string.analytics_tracking_id));
        String trackerTitle = "ScanResultActivity screen";
        if (prefs.isFirstVisit(getClass().getSimpleName())) {
            trackerTitle = "First Time ScanResultActivity screen";
        }
        t.setScreenName(trackerTitle);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sorts the passed list in place with AppNameComparator before giving it to the adapter, so
     * the caller's list is reordered too.
     */
    private void sortAndDisplay(ArrayList<AppsListItem> threatApps) {
        Collections.sort(threatApps, new AppNameComparator(this));
        adapter.setItems(threatApps);
    }

    private void loadAds() {
        AdView adView = (AdView) findViewById(R.id.scanresults_adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("BF1AAC523B45F7616AE099865B369F85")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new ScanResultsAdListener(this));
    }

    private void listenToScanner()
    {
        // This screen uses the instance getInstance returns, so a clean is reported here through
        // setListener.
        appScanner = CacheScanner.getInstance(getPackageManager(),this);
        appScanner.setListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageTracker.onActivityCreated(this);

        setContentView(R.layout.activity_sresults);
        statusStore = AppPrefs.getInstance(this);
        Intent i = getIntent();
        ArrayList<AppsListItem> threatApps = i.getParcelableArrayListExtra(ScanActivity.blackAppsListExtra);
        cacheSize = i.getLongExtra(ScanActivity.appsCacheExtra, 0);
        ArrayList<AppsListItem> installedThreats = new ArrayList<>();
        // Items whose package no longer resolves throw NameNotFoundException and are dropped. For
        // example, 3 threats with one uninstalled since the scan leave 2 in the list. Each kept
        // item gets its current icon.
        for (int idx = 0; idx < threatApps.size(); idx++) {
            AppsListItem item = threatApps.get(idx);
            try {
                Drawable d = getPackageManager().getApplicationIcon(item.getPackageName());
                item.setIcon(d);
                installedThreats.add(item);
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        loadAds();
        trackScreen();
        populateList(installedThreats);
        updateVulnsVisibility();
        initBackButton();
    }

    /**
     * Checks again on each return, so vulnerabilities marked fixed on another screen hide the
     * panel when the user comes back.
     */
    @Override
    protected void onResume() {
        updateVulnsVisibility();
        super.onResume();
    }

    // hides the vulnerabilities panel when every known vulnerability is fixed
    private boolean updateVulnsVisibility() {
        boolean all = false;

        // Loads the entries for the running SDK level and counts how many are marked fixed in
        // AppPrefs by key. Equal counts hide the panel and return true. For example, 4 entries
        // with 4 fixed hide it, while 3 fixed show it, and an empty list also hides it because 0
        // equals 0.
        List<VulnerabilityEntry> ve = BlacklistStorage.readEntries(this,"vulnerabilities.xml",Build.VERSION.SDK_INT);
        int cnt = 0, fix = 0;
        for (int idx = 0; idx < ve.size(); idx++) {
            VulnerabilityEntry vulnerability = ve.get(idx);
            cnt++;
            if (AppPrefs.isFixed(this, vulnerability.getKey())) fix++;
        }
        if (cnt == fix) {
            vulnsLayout.setVisibility(View.GONE);
            all = true;
        }
        else vulnsLayout.setVisibility(View.VISIBLE);
        return all;

    }

    /**
     * Any status other than STATUS_OK or STATUS_WARNING gets the error background.
     * vulnerabilitiesLayout must already be found.
     */
    final void updateStatusColor() {
        String status = statusStore.getStatus();
        vulnerabilitiesLayout.setBackgroundColor(Color.TRANSPARENT);
        Resources r = getResources();
        if (status.equals("STATUS_OK")) {
            vulnerabilitiesLayout.setBackgroundDrawable(r.getDrawable(R.drawable.bg_normal));
        } else if (status.equals("STATUS_WARNING")) {
            vulnerabilitiesLayout.setBackgroundDrawable(r.getDrawable(R.drawable.bg_warning));
        } else {
            vulnerabilitiesLayout.setBackgroundDrawable(r.getDrawable(R.drawable.bg_error));
        }
    }

    private void initBackButton() {
        // Looks up the same layout populateList already assigned, so it holds the same view.
        vulnerabilitiesLayout = (LinearLayout) this.findViewById(R.id.vulnerabilities_layout);
        Button backButton = (Button) findViewById(R.id.btn_back);
        // Grey text shadow with radius 5 and no offset.
        backButton.setShadowLayer(5, 0, 0, Color.parseColor("#A8A8A8"));
        backButton.setOnClickListener(new ScanResultsBackClickListener(this));
    }

    /**
     * Hides the delete-cache row and shows the spinning wheel for the length of the clean.
     */
    @Override
    public void onScanStarted() {
        scanning = true;
        deleteCacheLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.startSpinning();
    }

    @Override
    public void onAppCount(int count) {

    }

    @Override
    public void onScanProgress(int scanned, int total, String app, long totalAppsCache, int bad) {

    }

    /**
     * Restores the delete-cache row without its icon. The cache size text is replaced by the
     * cleaned message at 16sp and the wheel is stopped and hidden.
     */
    @Override
    public void onCleanFinished(long cleanedCache) {
        this.progressWheel.setVisibility(View.GONE);
        deleteCacheLayout.setVisibility(View.VISIBLE);
        deleteCacheIcon.setVisibility(View.GONE);
        totalCacheText.setTextSize(16f);
        totalCacheText.setText(getResources().getString(R.string.cache_is_cleaned));
        this.progressWheel.stopSpinning();
        scanning = false;
    }



    /**
     * Left empty; this screen gets its results from the intent in onCreate, not from a scan
     * callback.
     */
    @Override
    public void onScanFinished(ArrayList<AppsListItem> appsList, long totalAppsCache, int badAppsCount) {

    }
}
