/*
 * Each click creates a fresh DbUpdater, stores it in the activity's dbUpdater field and runs it. A
 * new task is needed each time because an AsyncTask executes only once.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.view.View;

import com.galtanix.cleaner.newsecurity.proremover.blacklist.DbUpdater;

class MainDbUpdateClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainDbUpdateClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dbUpdater = new DbUpdater(activity);
		activity.dbUpdater.execute();
	}

}
