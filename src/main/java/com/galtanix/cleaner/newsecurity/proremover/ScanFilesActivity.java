/*
 * Runs a file scan with FileScanner and shows its progress and then its results on one screen.
 * onCreate loads a banner ad and an interstitial, binds the views, sends an analytics hit and
 * starts the scan with this activity as listener. FileScanListener callbacks drive the UI:
 * onScanStarted swaps in the spinning progress wheel, onScanProgress updates the counters, and
 * onScanFinished stops the wheel. It then shows the interstitial if one is loaded, or otherwise
 * reveals the results through showResults. The stored status is only read here, apart from the
 * overdue promotion in initViews.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtanix.cleaner.newsecurity.proremover.helper.FileScanListener;
import com.galtanix.cleaner.newsecurity.proremover.helper.FileScanResult;
import com.galtanix.cleaner.newsecurity.proremover.helper.FileScanner;
import com.galtanix.cleaner.newsecurity.proremover.helper.ProgressWheel;
import com.galtanix.cleaner.newsecurity.proremover.helper.ScanProgress;
import com.galtanix.cleaner.newsecurity.proremover.metrics.UsageTracker;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

public class ScanFilesActivity extends Activity implements FileScanListener {

    /**
     * Same key values as ScanActivity's extras; this class does not read them.
     */
    public static String blackAppsListExtra = "AV_BLACK_APPS_LIST";
    public static String appsCacheExtra = "AV_APPS_CACHE";
    //views
    private ImageView statusIcon;
    private TextView statusTitle;
    private TextView statusDesc;

    private LinearLayout scanLayout;
    /**
     * Spins from onScanStarted until onScanFinished stops it.
     */
    private ProgressWheel progressWheel;

    private TextView scanElementText;
    private TextView appsScannedOfText;
    private TextView threatsText;
    //data


    private AppPrefs prefs;
    private InterstitialAd interstitialAd;

    /**
     * The progress and results panels are toggled so that only one is visible. The back button is
     * hidden while the scan runs.
     */
    private LinearLayout progressLayout;
    private LinearLayout resultsLayout;
    private ImageView backButton;

    /**
     * Set true in onScanStarted and false on finish or back press.
     */
    private boolean scanning = false;
    private FileScanner fileScanner = null;
    long lastInteraction = 0;

    /**
     * Reads prefs, so it must run after onCreate has assigned them.
     */
    private void trackScreen() {
        Tracker t = GoogleAnalytics.getInstance(this)
                .newTracker(getResources().getString(R.string.analytics_tracking_id));
        String trackerTitle = "ScanFilesResultActivity screen";
        if (prefs.isFirstVisit(getClass().getSimpleName())) {
            trackerTitle = "First Time ScanFilesResultActivity screen";
        }
        t.setScreenName(trackerTitle);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private void loadAds() {
        AdView adView = (AdView) findViewById(R.id.scan_adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("BF1AAC523B45F7616AE099865B369F85")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new ScanFilesLeaveAdListener(this));
    }

    /**
     * Needs prefs to be assigned first. An overdue scan raises the status to WARNING unless the
     * stored status is already ERROR.
     */
    private void initViews() {
        scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusTitle = (TextView) findViewById(R.id.tv_status_title);
        statusDesc = (TextView) findViewById(R.id.tv_status_desc);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progresswheel);
        resultsLayout = (LinearLayout) findViewById(R.id.ll_results);
        backButton = (ImageView) findViewById(R.id.iv_btnback);
        backButton.setOnClickListener(new ScanFilesHomeClickListener(this));
        if (prefs.isScanOverdue() && !"STATUS_ERROR".equals(prefs.getStatus()))
            prefs.setStatus("STATUS_WARNING");
        updateStatus();
        progressWheel = (ProgressWheel) findViewById(R.id.pw_spinner);
        progressWheel.setOnClickListener(new ScanFilesEmptyClickListener(this));

        scanElementText = (TextView) findViewById(R.id.tv_scanelement);
        appsScannedOfText = (TextView) findViewById(R.id.tv_appsscannedof);
        threatsText = (TextView) findViewById(R.id.tv_threats);
        // All three counters start at "0" and are replaced by onScanProgress and onScanFinished.
        scanElementText.setText("0");
        appsScannedOfText.setText("0");
        threatsText.setText("0");
    }

    /**
     * The listener is attached before startScan so that onScanStarted and the early progress calls
     * reach this activity.
     */
    private void startScan() {
        fileScanner = FileScanner.getInstance(this);
        fileScanner.setListener(this);
        fileScanner.startScan();
    }

    /**
     * Swaps the progress panel for the results panel and brings back the back button. It is
     * package-visible, so code outside this class can call it.
     */
    final void showResults() {
        progressLayout.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Any status other than STATUS_OK or STATUS_WARNING gets the threat look. In the warning
     * branch, the description changes only when the app was never scanned or the scan is overdue.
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
     * The request is logged to UsageTracker before loading. onScanFinished checks isLoaded to
     * decide whether to show the ad or the results.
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
        interstitialAd.setAdListener(new ScanFilesAdListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageTracker.onActivityCreated(this);

        setContentView(R.layout.activity_scanfiles);
        prefs = AppPrefs.getInstance(this);
        loadAds();
        loadInterstitial();
        initViews();
        trackScreen();
        // A new instance has scanning false, so each onCreate starts a fresh scan.
        if (!scanning)
            startScan();
    }

    /**
     * super finishes the activity, and the scanner is then stopped so it does not report to a
     * closed screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        scanning = false;
        fileScanner.stop();
        UsageTracker.onBackPressed(this);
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
        lastInteraction = System.currentTimeMillis();
        super.onUserInteraction();
    }

    /**
     * Resets the screen into its progress state, which also covers a scan started again after
     * results were shown.
     */
    @Override
    public void onScanStarted() {
        scanning = true;
        backButton.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressWheel.startSpinning();
    }

    @Override
    public void onScanFinished(FileScanResult fsr) {
        scanning = false;
        // fsr.files is read only on success; a failure logs just errorMessage.
        if (fsr.success) Log.d("FILESCAN","file: " + fsr.files.toString());
        else Log.d("FILESCAN","ERROR SCANNING " + fsr.errorMessage);
        // scannedCount is shown whether or not the scan succeeded.
        String objectsScanned = Integer.toString(fsr.scannedCount);

        appsScannedOfText.setText(objectsScanned);
        scanElementText.setText("");
        this.progressWheel.stopSpinning();
        // While the interstitial is shown, the results panel stays hidden; showResults is called
        // here only when no ad is ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            UsageTracker.onInterstitialShown(System.currentTimeMillis(), this);
        } else
            showResults();
    }


    /**
     * Counts are written on every callback, but the path only when scannedCount is a multiple of
     * 16. For example, the path is shown at 48, and calls 49 to 63 leave it in place.
     */
    @Override
    public void onScanProgress(ScanProgress scanProgress) {
        // only refresh the current element every 16 scanned objects
        if (scanProgress.scannedCount%16==0) scanElementText.setText(scanProgress.currentPath);
        String objectsScanned = Integer.toString(scanProgress.scannedCount);
        // The threat count is rewritten on every call, including zero.
        String objectsThreatened = Integer.toString(scanProgress.matchedCount);

        appsScannedOfText.setText(objectsScanned);
        threatsText.setText(objectsThreatened);

    }

}
