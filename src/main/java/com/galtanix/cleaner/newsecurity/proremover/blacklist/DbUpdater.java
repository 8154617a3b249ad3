/*
 * Runs BlacklistDownloader.checkForUpdate off the main thread, then shows a long toast with the
 * outcome on the main thread. The returned Long is read by its sign. A positive value means
 * updated, and the message includes the version now stored in AppPrefs. Zero means already up to
 * date, and a negative value means the update failed.
 */
package com.galtanix.cleaner.newsecurity.proremover.blacklist;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galtanix.cleaner.newsecurity.proremover.R;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

public class DbUpdater extends AsyncTask<Void, Void, Long> {

	private final Context context;

	public DbUpdater(Context context) {
		this.context = context;
	}

	@Override
	protected Long doInBackground(Void... params) {
		return new BlacklistDownloader(context).checkForUpdate();
	}

	@Override
	protected void onPostExecute(Long result) {
		String msg;
		if (result > 0) {
			msg = context.getString(R.string.db_updated, AppPrefs.getVersion(context));
		} else if (result == 0) {
			msg = context.getString(R.string.db_up_to_date);
		} else {
			msg = context.getString(R.string.db_update_failed);
		}
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
