/*
 * Robolectric tests for the daily alarm. alarm() builds MainActivity, which must schedule an
 * alarm, then fires that alarm's PendingIntent and drains the main looper so
 * UpdateNotificationReceiver runs. The first test checks the overdue-scan notification and where
 * its tap leads. The second turns on clean_daily and drives the CleanerService that was started,
 * with a shadowed package manager that either frees the installed caches or refuses.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galtanix.cleaner.newsecurity.proremover.helper.CleanerService;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.CleaningPackageManager.class)
public class DailyAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so scanner state and the denied flag don't carry into
     * another test.
     */
    @Before
    @After
    public void reset() throws Exception {
        TestSupport.resetScanner();
        TestSupport.CleaningPackageManager.denied = false;
    }

    // An overdue scan is reminded, the tap opens the scan screen from SCAN_NOTIF; a recent one is not.
    @Test
    public void alarmRemindsOfOverdueScan() throws Exception {
        NotificationManager m = app.getSystemService(NotificationManager.class);
        alarm();
        // With nothing scanned yet, the first alarm has to post a notification; its content intent
        // is unwrapped to get the saved Intent.
        Intent tap = shadowOf(shadowOf(m).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ScanActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(ScanActivity.class, tap).create();
        // Opening ScanActivity with that intent must log screen=SCAN_NOTIF under the
        // GoogleAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.startsWith("screen=SCAN_NOTIF ")));
        // clean_daily is still false, so the alarm started no service.
        assertNull(shadowOf(app).getNextStartedService());

        m.cancelAll();
        // A scan recorded just now makes isScanOverdue false, so the second alarm posts nothing.
        AppPrefs.getInstance(app).setLastScanTime(System.currentTimeMillis());
        alarm();
        assertEquals(0, shadowOf(m).size());
    }

    // With daily cleaning on, the alarm starts CleanerService: it cleans, says so and stops; a refused clean frees nothing.
    @Test
    public void alarmCleansCachesDaily() throws Exception {
        TestSupport.installApp("com.one", "One", 3000);
        TestSupport.installApp("com.two", "Two", 4000);
        // commit writes synchronously, so the receiver sees the flag when the alarm fires right
        // after.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("clean_daily", true).commit();
        alarm();
        CleanerService s = Robolectric.buildService(CleanerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        TestSupport.until(() -> ShadowToast.shownToastCount() > 0);
        // The caches sum to 3000 + 4000 = 7000 bytes, shown as 7.0 kB.
        assertEquals("Cache cleaned (7.0 kB)", ShadowToast.getTextOfLatestToast());
        // Moves looper time forward 5 s before checking that the service stopped itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(s).isStoppedBySelf());
        // With denied set, the next clean frees nothing and reports 0 B.
        TestSupport.CleaningPackageManager.denied = true;
        Robolectric.buildService(CleanerService.class).create().startCommand(0, 2);
        TestSupport.until(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Cache cleaned (0 B)", ShadowToast.getTextOfLatestToast());
    }

    private void alarm() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The next scheduled alarm is the one MainActivity just set; send fires it as the alarm
        // manager would.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
    }
}
