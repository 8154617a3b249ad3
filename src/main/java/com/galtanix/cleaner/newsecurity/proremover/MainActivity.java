/*
 * Runs the app's home screen. On creation it makes sure three list files exist in private storage,
 * binds the status views, settles the stored scan status, wires the scan button, circular menu and
 * options menu to other screens, records a screen view, loads an interstitial ad and registers a
 * daily broadcast alarm. The status string kept in AppPrefs is the shared state: bindViews may
 * raise it to STATUS_WARNING before applyStatus draws it, and each onResume redraws only when the
 * stored value differs from lastStatus. setContentView must run before any findViewById call, and
 * scanStatus must be assigned before bindViews reads it.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.AppViewBuilder;
import com.google.android.gms.analytics.Tracker;
import com.ratedialog.AppRate;
import com.galtanix.cleaner.newsecurity.proremover.av.receivers.UpdateNotificationReceiver;
import com.galtanix.cleaner.newsecurity.proremover.blacklist.BlacklistStorage;
import com.galtanix.cleaner.newsecurity.proremover.blacklist.DbUpdater;
import com.galtanix.cleaner.newsecurity.proremover.metrics.UsageTracker;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity  {

	/**
	 * Status string last drawn on screen, compared against the stored status in refreshStatus to
	 * skip redraws when nothing changed.
	 */
	private String lastStatus;
	DbUpdater dbUpdater;
	boolean resumed;
	private Animation pulseAnimation;
	private ImageView checkImage;
	/**
	 * Shared preference store holding the scan status string, last scan time and the never-scanned
	 * and overdue flags read by this screen.
	 */
	private AppPrefs scanStatus;
	private LinearLayout mainLayout;
	private TextView statusTitle;
	private TextView statusDesc;
	private ImageView statusIcon;
	private ImageView menuButton;
	private ImageView checkButtonImage;
	private TextView lastScanText;
	TextView virusDbText;
	
	/**
	 * Chooses the database button background in bindViews: 0 gives the updated look, any other
	 * value the not-updated one.
	 */
	int dbUpdateState = 0;
	
	Boolean firstTimeFlag = false;
	/**
	 * Time of the most recent touch or key, 0 until the first interaction after creation.
	 */
	long lastInteractionMillis = 0;
	InterstitialAd interstitialAd;
	
	/**
	 * Five seconds expressed in milliseconds.
	 */
	static int delayMillis = 5 * 1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes 3 to showAfterLaunches, while the rate menu item builds the same dialog with 0.
		new AppRate(this, getResources().getString(R.string.email)).setFeedbackEnabled(true).setStoreRatingThreshold(4).showAfterLaunches(3);
	
		
		UsageTracker.onActivityCreated(this);
		setContentView(R.layout.activity_main);

		// Must be assigned before bindViews, which reads and writes the status through it.
		scanStatus = AppPrefs.getInstance(this);
		
		lastStatus = "STATUS_OK";

		resumed = false;

		// Runs before any view is built, so missing list files are copied back from the app's
		// assets first.
		checkBlacklistFiles();
		
		bindViews();
		setupCheckButton();
		
		trackScreenView();
        
        setupAds();
        
        scheduleUpdates();
	}

	private void setupAds() {
		interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
 
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // The emulator and one fixed device are registered as test devices, so they receive test
        // ads instead of live ones.
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adRequestBuilder.addTestDevice("BF1AAC523B45F7616AE099865B369F85");
        AdRequest adRequest = adRequestBuilder.build();
        UsageTracker.onInterstitialRequested(this);
        interstitialAd.loadAd(adRequest);
        // The listener gets this activity, so ad callbacks can act on the screen.
        interstitialAd.setAdListener(new MainAdListener(this));
	}
	
	private void setupCircularMenu()
	{
		ImageView icon = new ImageView(this); // Create an icon
		icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_moreoverflow_normal_holo_dark));
		
		// Anchored at the top right; the sub-buttons below fan out from it when it is tapped.
		final FloatingActionButton floatingButton = new FloatingActionButton.Builder(this)
		.setPosition(FloatingActionButton.POSITION_TOP_RIGHT)
		.setContentView(icon)
		.build();
		
		SubActionButton.Builder subButtonBuilder = new SubActionButton.Builder(this);
		
	    ImageView subIcon1 = new ImageView(this);
	    subIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_search48));
	    SubActionButton scanFilesButton = subButtonBuilder
	            .setContentView(subIcon1)
	            .build();
	    
	    // Each sub-button is given a fixed 100 by 100 pixel size, so the four match whatever the
	    // builder defaults would be.
	    scanFilesButton.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
	    
	    ImageView subIcon2 = new ImageView(this);
	    subIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_vulne48));
	    SubActionButton vulnerabilitiesButton = subButtonBuilder
	            .setContentView(subIcon2)
	            .build();
	    vulnerabilitiesButton.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
	    
	    ImageView subIcon3 = new ImageView(this);
	    subIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_star48));
	    SubActionButton rateButton = subButtonBuilder
	            .setContentView(subIcon3)
	            .build();
	    rateButton.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));

	    ImageView subIcon4 = new ImageView(this);
	    subIcon4.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_settings48));
	    SubActionButton settingsButton = subButtonBuilder
	            .setContentView(subIcon4)
	            .build();
	    settingsButton.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
	    
	    final FloatingActionMenu circularMenu = new FloatingActionMenu.Builder(this)
	    .addSubActionView(scanFilesButton)
	    .addSubActionView(vulnerabilitiesButton)
	    .addSubActionView(rateButton)
	    .addSubActionView(settingsButton)
	    .setStartAngle(-180)
	    .setEndAngle(-270)
	    .setRadius(getResources().getDimensionPixelSize(R.dimen.radius_medium))
	    .attachTo(floatingButton)
	    .build();
	    
	    scanFilesButton.setOnClickListener(new MainScanFilesClickListener(this));
	    vulnerabilitiesButton.setOnClickListener(new MainVulnerabilityClickListener(this));
	    // Unlike the other three listeners, this one also gets the menu itself, so it can act on
	    // the open menu.
	    rateButton.setOnClickListener(new MainEmailClickListener(this, circularMenu));
	    settingsButton.setOnClickListener(new MainSettingsClickListener(this));
	}
	
	private void bindViews() 
	{
		// These lookups depend on setContentView having already inflated activity_main.
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		statusIcon = (ImageView) findViewById(R.id.iv_status);
		statusTitle = (TextView) findViewById(R.id.tv_status_title);
		statusDesc = (TextView) findViewById(R.id.tv_status_desc);
		checkButtonImage = (ImageView) findViewById(R.id.img_check);
		
		lastScanText = (TextView) findViewById(R.id.tv_lastscan);
		virusDbText = (TextView) findViewById(R.id.tv_virusdb);
		
		// Cleared first so the label stays empty when no scan time has ever been stored.
		lastScanText.setText("");
		// The label is the localized prefix followed by the stored database version, for example
		// the prefix, a space, then the version string.
		String vdb = getResources().getString(R.string.virus_database) + " " + AppPrefs.getVersion(this);
		virusDbText.setText(vdb);
		
		Button dbUpdate = (Button) findViewById(R.id.iv_db_update);

		if (dbUpdateState == 0) {
			dbUpdate.setBackgroundResource(R.drawable.db_update);
		} else {
			dbUpdate.setBackgroundResource(R.drawable.db_not_updated);
		}
		dbUpdate.setOnClickListener(new MainDbUpdateClickListener(this));
		
		setupCircularMenu();
		
		// WARNING is stored before applyStatus runs, so the first launch opens in the warning
		// state with the never-scanned text; the flag is cleared once that is drawn.
		if (scanStatus.isNeverScanned()) {
			scanStatus.setStatus("STATUS_WARNING");
		}
		
		// An overdue scan lowers OK to WARNING but leaves STATUS_ERROR alone, so a threat result
		// is never replaced by the milder overdue warning.
		if (scanStatus.isScanOverdue()) {
			if (!"STATUS_ERROR".equals(scanStatus.getStatus())) {
				scanStatus.setStatus("STATUS_WARNING");
			}
		}
		
		long time = scanStatus.getLastScanTime();
		// A stored time of 0 means no scan has been recorded, and the label keeps the empty text
		// set above.
		if (time != 0) {
			String txt;
			Resources r = getResources();
			// Formats as two-digit day, two-digit month and four-digit year, joined by hyphens, in
			// the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date d = new Date(time);
			
			txt = r.getString(R.string.last_scanned_on);
			txt += " " + sdf.format(d);
			
			lastScanText.setText(txt);
		}
		
		applyStatus();
		// Cleared only after applyStatus, because applyStatus reads this flag to pick the
		// never-scanned description.
		scanStatus.setNeverScanned(false);
	}
	
	private void checkBlacklistFiles() {
		// Restore the bundled lists if any of them is missing
		try {
			openFileInput("blacklist_apps.xml").close();
			openFileInput("blacklist_files.xml").close();
			openFileInput("vulnerabilities.xml").close();
		} catch (FileNotFoundException nf) {
			nf.printStackTrace();
			Log.d("tag", "File not found");
			BlacklistStorage.copyAssets(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the stored status in full on creation. OK and WARNING match exactly, and any other
	 * value, including unknown strings, gets the threat look and records STATUS_ERROR as drawn.
	 */
	private void applyStatus() {
		
		String status = scanStatus.getStatus();

		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		
		Resources res = getResources();
		
		if (status.equals("STATUS_OK")) {
			mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
			statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
			checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector));
			statusTitle.setText(res.getString(R.string.status_ok));
			statusDesc.setText(res.getString(R.string.no_threats_found));
			
			lastStatus = "STATUS_OK";
		} else if (status.equals("STATUS_WARNING")) {
			mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
			statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
			checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_warning));
			statusTitle.setText(res.getString(R.string.status_warning));
			// When the status is WARNING but neither flag is set, the description keeps whatever
			// text it already had.
			if (scanStatus.isNeverScanned()) {
				statusDesc.setText(res.getString(R.string.never_scanned));
			} else if (scanStatus.isScanOverdue()) {
				statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
			}
			
			lastStatus = "STATUS_WARNING";
		} else {
			mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
			statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
			checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_error));
			statusTitle.setText(res.getString(R.string.status_threat));
			statusDesc.setText(res.getString(R.string.status_threats_found));
			
			lastStatus = "STATUS_ERROR";
		}
	}
	
	/**
	 * Called from onResume. The database label is rewritten every time, but the status views are
	 * redrawn only when the stored status differs from lastStatus. On the first resume after
	 * onCreate the two already match, so nothing is repeated.
	 */
	private void refreshStatus() {
		String vdb = getResources().getString(R.string.virus_database) + " " + AppPrefs.getVersion(this);
		virusDbText.setText(vdb);
		
		String status = scanStatus.getStatus();
		
		if (!lastStatus.equals(status)) {
			// Stores the raw stored string, so an unknown value is remembered as itself rather
			// than as STATUS_ERROR.
			lastStatus = status;
			mainLayout.setBackgroundColor(Color.TRANSPARENT);
			
			Resources res = getResources();
			
			if (status.equals("STATUS_OK")) {
				mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
				statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
				checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector));
				statusTitle.setText(res.getString(R.string.status_ok));
				statusDesc.setText(res.getString(R.string.no_threats_found));
			} else if (status.equals("STATUS_WARNING")) {
				mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
				statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
				checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_warning));
				statusTitle.setText(res.getString(R.string.status_warning));
				if (scanStatus.isNeverScanned()) {
					statusDesc.setText(res.getString(R.string.never_scanned));
				} else if (scanStatus.isScanOverdue()) {
					statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
				}
				
			} else {
				mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
				statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
				checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_error));
				statusTitle.setText(res.getString(R.string.status_threat));
				statusDesc.setText(res.getString(R.string.status_threats_found));
				
			}
		}
	}

	
	private void setupCheckButton()
	{	
		LinearLayout checkButton = (LinearLayout) findViewById(R.id.btn_check_device);
		checkButton.setOnClickListener(new MainScanClickListener(this));
		
	    // This is the same view bindViews kept as checkButtonImage, so later status changes swap
	    // its image while the pulse animation keeps playing.
	    checkImage = (ImageView) findViewById(R.id.img_check);
	        
		pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up_down);
		
	    checkImage.startAnimation(pulseAnimation);
	    
	    menuButton = (ImageView) findViewById(R.id.iv_menu);
	    menuButton.setOnClickListener(new MainMenuClickListener(this));
	}

	private void trackScreenView() {
		AppPrefs prefs;
		Tracker tracker;
		
		// Whether this counts as a first visit is decided by AppPrefs, keyed by this class's
		// simple name.
		prefs = AppPrefs.getInstance(this);
		
		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);

		String propertyId = getResources().getString(R.string.analytics_tracking_id);

		// A new tracker is built on each onCreate, so every creation sends one screen view hit.
		tracker = ga.newTracker(propertyId);

		String screenTitle;

		if (prefs.isFirstVisit(MainActivity.class.getSimpleName())) {
			screenTitle = "First Time Main screen";
		} else {
			screenTitle = "Main screen";
		}
		
		tracker.setScreenName(screenTitle);
		tracker.send(new AppViewBuilder().build());
	}

	private void scheduleUpdates() {

		PendingIntent contentIntent;
		AlarmManager alarmManager;
		
		Intent intent = new Intent(this, UpdateNotificationReceiver.class);

		// Request code 0 with the same explicit intent yields an equal PendingIntent on every
		// onCreate, so the alarm manager replaces the earlier alarm instead of adding another.
		contentIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

		long interval = AlarmManager.INTERVAL_DAY;

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		// RTC fires at wall-clock time without waking the device. The first delivery is due now,
		// then about once a day, and inexact repeating lets the system shift deliveries to batch
		// them.
		alarmManager.setInexactRepeating(AlarmManager.RTC,
								System.currentTimeMillis(),
								interval, 
								contentIntent);
		
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the four items handled here; any other item takes the result of the
		// superclass.
		boolean result = true;
		
		switch (item.getItemId()) {
			case R.id.menu_scansdcard:
				UsageTracker.trackNavigation(true, this);
				Intent scanCardIntent = new Intent(this, ScanFilesActivity.class);
				startActivity(scanCardIntent);
				break;
			case R.id.menu_settings:
				UsageTracker.trackNavigation(true, this);
				Intent settingsIntent = new Intent(this, SettingsActivity.class);
				startActivity(settingsIntent);
				
				break;
			case R.id.menu_checkvulnerabilities:
				UsageTracker.trackNavigation(true, this);
				Intent vulIntent = new Intent(this, VulnerabilitiesActivity.class);
				startActivity(vulIntent);
				break;
			case R.id.menu_rateus:
				// Builds the same dialog as onCreate but with 0 launches, and marks the app as
				// rated as soon as the dialog is built, whatever the user then picks.
				new AppRate(this, getResources().getString(R.string.email)).setFeedbackEnabled(true).setStoreRatingThreshold(4).showAfterLaunches(0);
				AppPrefs.setRated(this, true);
				
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
			}
		
			return result;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Passes 0 when the user has not touched the screen since creation.
		UsageTracker.onActivityPaused(this, lastInteractionMillis);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		resumed = false;
		UsageTracker.onActivityResumed(this);
		// Picks up status or database version changes made by other screens while this one was
		// hidden.
		refreshStatus();
	}
	
	@Override
	public void onUserInteraction() {
		// Stored so onPause can pass the time of the last touch or key to onActivityPaused.
		lastInteractionMillis = System.currentTimeMillis();
		super.onUserInteraction();
	}
}
