/*
 * Each broadcast checks two independent conditions. If AppPrefs reports the scan overdue, it posts
 * a notification whose tap opens ScanActivity with the scan-notification origin extra. If daily
 * cleaning is enabled, it starts CleanerService. Neither branch depends on the other, so one
 * broadcast can do both or neither.
 */
package com.galtanix.cleaner.newsecurity.proremover.av.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtanix.cleaner.newsecurity.proremover.R;
import com.galtanix.cleaner.newsecurity.proremover.ScanActivity;
import com.galtanix.cleaner.newsecurity.proremover.helper.CleanerService;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

/** The daily alarm: reminds of an overdue scan and starts the daily cache clean when enabled. */
public class UpdateNotificationReceiver extends BroadcastReceiver {

	/**
	 * A fixed id means a later reminder replaces the earlier one rather than adding a second.
	 */
	public static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppPrefs.getInstance(context).isScanOverdue()) {
			Intent scan = new Intent(context, ScanActivity.class);
			// ScanActivity reads this extra to tell that it was opened from the notification.
			scan.putExtra(ScanActivity.originExtra, ScanActivity.scanNotifExtra);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras each time.
			PendingIntent pi = PendingIntent.getActivity(context, 0, scan,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification n = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_status_warning)
					.setContentTitle(context.getString(R.string.notif_scan_title))
					.setContentText(context.getString(R.string.notif_scan_text))
					.setAutoCancel(true)
					.setContentIntent(pi)
					.build();
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(NOTIFICATION_ID, n);
		}
		// clean_daily defaults to false, so cleaning only starts after the setting is turned on.
		if (AppPrefs.isCleanDaily(context)) {
			context.startService(new Intent(context, CleanerService.class));
		}
	}
}
