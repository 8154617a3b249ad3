/*
 * On click, this builds the AppRate rating dialog from the email string resource with feedback
 * enabled and a store-rating threshold of 4, and asks it to show after zero launches. It then
 * records the app as rated in preferences and closes the floating action menu with animation, so
 * the menu doesn't stay open behind the dialog.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.view.View;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.ratedialog.AppRate;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

class MainEmailClickListener implements View.OnClickListener {

	final MainActivity activity;
	final FloatingActionMenu menu;

	MainEmailClickListener(MainActivity activity, FloatingActionMenu menu) {
		this.activity = activity;
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		new AppRate(activity, activity.getResources().getString(R.string.email)).setFeedbackEnabled(true).setStoreRatingThreshold(4).showAfterLaunches(0);
		AppPrefs.setRated(activity, true);
		menu.close(true);
	}

}
