/*
 * Opens the activity's options menu when its view is clicked, so a plain button can reach the same
 * menu.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.view.View;

class MainMenuClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openOptionsMenu();
	}

}
