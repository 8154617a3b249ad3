/*
 * Runs an app cache scan on screen and passes the threat findings to ScanResultsActivity. onCreate
 * loads a banner ad and an interstitial, binds the views, sends analytics hits and then starts
 * CacheScanner with this activity as its listener. The scanner reports back through the
 * ScanListener callbacks, which drive a three-ring circular meter and the text counters. The
 * scanning flag is raised by onAppCount and dropped on finish or back press, and it gates meter
 * updates. On finish the status is saved to AppPrefs, and either the loaded interstitial is shown
 * or openResults sends the threat items and cache size on as intent extras.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.circularcounter.CircularCounter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtanix.cleaner.newsecurity.proremover.adapter.AppsListItem;
import com.galtanix.cleaner.newsecurity.proremover.helper.CacheScanner;
import com.galtanix.cleaner.newsecurity.proremover.helper.ScanListener;
import com.galtanix.cleaner.newsecurity.proremover.metrics.UsageTracker;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import java.util.ArrayList;

public class ScanActivity extends Activity implements ScanListener {

    /**
     * Extra keys for the results intent. ScanResultsActivity reads the list and cache extras
     * through these same fields, so renaming a value changes both sides at once.
     */
    public static String blackAppsListExtra = "AV_BLACK_APPS_LIST";
    public static String appsCacheExtra = "AV_APPS_CACHE";
    /**
     * Key of the launch extra that trackScreen compares, ignoring case, against the two
     * notification names below.
     */
    public static String originExtra = "ORIGIN";
    public static String scanNotifExtra = "SCAN_NOTIF";
    public static String appInstalledNotifExtra = "APP_INSTALLED_NOTIF";
    //views
    private ImageView statusIcon;
    private TextView statusTitle;
    private TextView statusDesc;

    private LinearLayout scanLayout;
    private CircularCounter meter;
    /**
     * Filled from R.array.colors. initViews parses indexes 0 to 3, so the array needs at least
     * four parseable colour strings.
     */
    private String[] meterColors;

    private TextView scanElementText;
    private TextView appsScannedOfText;
    private TextView appsCacheTotalText;
    private TextView threatsText;
    //data


    private CacheScanner scanner = null;
    private AppPrefs prefs;
    private InterstitialAd interstitialAd;


    /**
     * Starts empty and is replaced by the scanner's full list in onScanFinished. openResults
     * filters it down to threat items.
     */
    private ArrayList<AppsListItem> appsList = new ArrayList<>();

    /**
     * Total app cache in bytes from the last finished scan.
     */
    long cacheSize;

    /**
     * True only between onAppCount and the end of the scan or a back press. updateProgress ignores
     * progress while it is false.
     */
    boolean scanning = false;

    /**
     * Epoch milliseconds of the last user touch, or 0 if none. It is handed to UsageTracker when
     * the activity pauses.
     */
    long lastInteraction = 0;


    /**
     * Turns a scanned/total pair into a whole percentage. For example, 3 of 8 gives 0.375 * 100 =
     * 37.5, which rounds to 38, and the rings get 38, 76 and 114. Float division means a zero
     * total does not throw; 0 of 0 is NaN, which rounds to 0.
     */
    private void updateProgress(int currentProgress, int totalProgress) {
        int progressVal = Math.round(((float) currentProgress / (float) totalProgress) * 100);
        // Any Throwable from the meter is discarded, so a drawing failure does not propagate back
        // into the scanner callback.
        try {
            if (meter != null && scanning)
                meter.setValues(progressVal, progressVal * 2, progressVal * 3);
        } catch (Throwable e) {

        }
    }

    /**
     * Sends one screen hit, titled "First Time ..." when AppPrefs reports a first visit for this
     * class's simple name. It sends a second hit named after the origin extra when the activity
     * was opened from the scan or app-installed notification.
     */
    private void trackScreen() {
        prefs = AppPrefs.getInstance(this);

        Tracker t = GoogleAnalytics.getInstance(this)
                .newTracker(getResources().getString(R.string.analytics_tracking_id));
        String trackerTitle = "ScanActivity screen";
        if (prefs.isFirstVisit(getClass().getSimpleName())) {
            trackerTitle = "First Time ScanActivity screen";
        }
        t.setScreenName(trackerTitle);
        t.send(new HitBuilders.AppViewBuilder().build());
        Bundle extras = getIntent().getExtras();
        // The empty default covers a launch with no extras: it matches neither notification name,
        // so only the first hit is sent.
        String origin = "";
        if (extras != null) {
            origin = extras.getString(ScanActivity.originExtra);
        }
        if (origin.equalsIgnoreCase(ScanActivity.scanNotifExtra)) {
            t.setScreenName(ScanActivity.scanNotifExtra);
            t.send(new HitBuilders.AppViewBuilder().build());
        } else if (origin.equalsIgnoreCase(ScanActivity.appInstalledNotifExtra)) {
            t.setScreenName(ScanActivity.appInstalledNotifExtra);
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Records the completed scan, keeps only the items whose isThreat is true, and sends them to
     * ScanResultsActivity with the cache byte count. For example, 5 scanned apps with 2 threats
     * send a list of 2. finish() then removes this screen, so back from the results does not
     * return to it.
     */
    final void openResults(long cache) {
        UsageTracker.setScanCompleted(true, this);
        Intent i = new Intent()
                .setClass(getBaseContext(), ScanResultsActivity.class);

        ArrayList<AppsListItem> threatApps = new ArrayList<>();
        for (int idx = 0; idx < appsList.size(); idx++) {
            AppsListItem app = appsList.get(idx);
            if (app.isThreat())
                threatApps.add(app);
        }
        i.putParcelableArrayListExtra(blackAppsListExtra, threatApps);
        i.putExtra(appsCacheExtra, cache);
        startActivity(i);
        finish();

    }

    private void loadAds() {
        AdView adView = (AdView) findViewById(R.id.scan_adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("BF1AAC523B45F7616AE099865B369F85")
                .build();
        adView.loadAd(adRequest);
        // The listener gets this activity so ad events can act on it.
        adView.setAdListener(new ScanActivityLeaveAdListener(this));
    }

    /**
     * Needs prefs to be set first, which onCreate does before calling this. An overdue scan raises
     * the status to WARNING unless it is already ERROR, so a stored threat result is not masked by
     * the overdue reminder.
     */
    private void initViews() {
        scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusTitle = (TextView) findViewById(R.id.tv_status_title);
        statusDesc = (TextView) findViewById(R.id.tv_status_desc);
        if (prefs.isScanOverdue() && !"STATUS_ERROR".equals(prefs.getStatus()))
            prefs.setStatus("STATUS_WARNING");
        updateStatus();
        meterColors = getResources().getStringArray(R.array.colors);
        meter = (CircularCounter) findViewById(R.id.meter);
        // Ring colours come from array indexes 0, 1 and 2, and the background from index 3.
        meter.setFirstWidth(getResources().getDimension(R.dimen.first)).setFirstColor(Color.parseColor(meterColors[0]))
                .setSecondWidth(getResources().getDimension(R.dimen.second)).setSecondColor(Color.parseColor(meterColors[1]))
                .setThirdWidth(getResources().getDimension(R.dimen.third)).setThirdColor(Color.parseColor(meterColors[2]))
                .setBackgroundColor(Color.parseColor(meterColors[3]));
        meter.setOnClickListener(new ScanActivityClickListener(this));

        scanElementText = (TextView) findViewById(R.id.tv_scanelement);
        appsScannedOfText = (TextView) findViewById(R.id.tv_appsscannedof);
        appsCacheTotalText = (TextView) findViewById(R.id.tv_appscachetotal);
        threatsText = (TextView) findViewById(R.id.tv_threats);
        // Placeholders shown until the first onScanProgress call replaces them.
        scanElementText.setText("");
        appsScannedOfText.setText("-- / --");
        appsCacheTotalText.setText("--");
        threatsText.setText("0");
    }

    /**
     * The listener is attached before startScan, so callbacks from the very start of the scan
     * reach this activity.
     */
    final void startScan() {
        scanner = CacheScanner.getInstance(getPackageManager(), this);
        scanner.setListener(this);
        scanner.startScan();
    }

    /**
     * Chooses background, icon and texts from the stored status. Any value other than STATUS_OK or
     * STATUS_WARNING, including STATUS_ERROR, gets the threat look. In the warning branch, the
     * description is set only when the app was never scanned or the scan is overdue; otherwise the
     * layout's own text stays.
     */
    private void updateStatus() {
        String status = prefs.getStatus();
        scanLayout.setBackgroundColor(Color.TRANSPARENT);
        Resources r = getResources();
        if (status.equals("STATUS_OK")) {
            scanLayout.setBackgroundDrawable(r.getDrawable(R.drawable.bg_normal));
            statusIcon.setImageDrawable(r.getDrawable(R.drawable.ic_status_ok));
            statusTitle.setText(r.getString(R.string.status_ok));
            statusDesc.setText(r.getString(R.string.no_threats_found));
        } else if (status.equals("STATUS_WARNING")) {
            scanLayout.setBackgroundDrawable(r.getDrawable(R.drawable.bg_warning));
            statusIcon.setImageDrawable(r.getDrawable(R.drawable.ic_status_warning));
            statusTitle.setText(r.getString(R.string.status_warning));
            if (prefs.isNeverScanned()) {
                statusDesc.setText(r.getString(R.string.never_scanned));
            } else if (prefs.isScanOverdue())
                statusDesc.setText(r.getString(R.string.long_time_since_last_scan));
        } else {
            scanLayout.setBackgroundDrawable(r.getDrawable(R.drawable.bg_error));
            statusIcon.setImageDrawable(r.getDrawable(R.drawable.ic_status_threat));
            statusTitle.setText(r.getString(R.string.status_threat));
            statusDesc.setText(r.getString(R.string.status_threats_found));
        }
    }

    /**
     * The request is logged to UsageTracker before loading starts. onScanFinished later checks
     * isLoaded to choose between showing the ad and opening the results directly.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adRequestBuilder.addTestDevice("BF1AAC523B45F7616AE099865B369F85");

        AdRequest adRequest = adRequestBuilder.build();
        UsageTracker.onInterstitialRequested(this);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new ScanActivityAdListener(this));
    }

    @Override
    public void onScanStarted() {
    }

    /**
     * Only switches scanning on so that updateProgress begins drawing; the count itself is not
     * used here.
     */
    @Override
    public void onAppCount(int count) {
        scanning = true;
    }


    /**
     * Cache is shown in whole MB by truncating division. For example, 15,728,640 bytes / 1,048,576
     * gives "15 MB", which turns orange because it is over 10, while 10.9 MB shows "10" in the
     * default colour. Neither colour is reset during the scan, and the threat count is written
     * only once bad is above 0, so otherwise it keeps the "0" set in initViews.
     */
    @Override
    public void onScanProgress(int scanned, int total, String app, long totalAppsCache, int bad) {
        updateProgress(scanned, total);
        scanElementText.setText(app);
        appsScannedOfText.setText(Integer.toString(scanned) + " / " + Integer.toString(total));
        int mb = (int) (totalAppsCache / (1024 * 1024));
        appsCacheTotalText.setText(Integer.toString(mb) + " MB");
        if (mb > 10) {
            appsCacheTotalText.setTextColor(getResources().getColor(R.color.textorangecolor));
        }
        if (bad > 0) {
            threatsText.setTextColor(getResources().getColor(R.color.textlightredcolor));
            threatsText.setText(Integer.toString(bad));
        }
    }

    @Override
    public void onCleanFinished(long cleanedCache) {
        // Formatted to a short unit string such as KB or MB before it is added to the toast.
        String cache = Formatter.formatShortFileSize(this, cleanedCache);
        Toast.makeText(
                this, getString(R.string.cache_cleaned) + " (" + cache + ")",
                Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Saves STATUS_ERROR if any bad app was found, or STATUS_OK otherwise, and clears scanning so
     * later progress calls leave the meter alone. The last-scan time is stored after either
     * branch. finish() in openResults only schedules destruction, so that line still runs.
     */
    @Override
    public void onScanFinished(ArrayList<AppsListItem> appsList, long totalAppsCache, int badAppsCount) {
        this.appsList = appsList;
        scanElementText.setText("");
        cacheSize = totalAppsCache;
        if (badAppsCount > 0) {
            prefs.setStatus("STATUS_ERROR");
        } else prefs.setStatus("STATUS_OK");
        scanning = false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            UsageTracker.onInterstitialShown(System.currentTimeMillis(), this);
        } else
            openResults(cacheSize);
        prefs.setLastScanTime(System.currentTimeMillis());
    }

    /**
     * super finishes the activity. The scanner is then told to stop every running task, so it does
     * not keep reporting to a closed screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        scanning = false;
        scanner.stopAll();
        UsageTracker.onBackPressed(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageTracker.onActivityCreated(this);

        setContentView(R.layout.activity_scan);
        prefs = AppPrefs.getInstance(this);
        loadAds();
        loadInterstitial();
        initViews();
        trackScreen();
        // scanning starts false on every new instance and nothing before this line sets it, so
        // each onCreate starts a scan.
        if (!scanning)
            startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        UsageTracker.onActivityPaused(this, lastInteraction);
    }

    @Override
    public void onResume() {
        super.onResume();
        UsageTracker.onActivityResumed(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Read by onPause, which forwards it to UsageTracker.
        lastInteraction = System.currentTimeMillis();
    }
}
