/*
 * Records an internal navigation in UsageTracker and then starts ScanActivity. Because the record
 * comes first, the count includes every click, even one whose launch throws.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.content.Intent;
import android.view.View;

import com.galtanix.cleaner.newsecurity.proremover.metrics.UsageTracker;

class MainScanClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainScanClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UsageTracker.trackNavigation(true, activity);
		activity.startActivity(new Intent(activity, ScanActivity.class));
	}

}
