/*
 * Drives MainActivity under Robolectric: start() builds a fresh activity through the full setup,
 * text() reads a view's text, and expect() checks what a click opened. State passes through the
 * application's AppPrefs, so values written before start() are what the next activity shows.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.galtanix.cleaner.newsecurity.proremover.av.receivers.UpdateNotificationReceiver;
import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = AppPrefs.getInstance(app);

    // The main screen's start (first launch, recorded scan, bundled lists, daily alarm).
    @Test
    public void startShowsMainScreen() throws Exception {
        MainActivity a = start();
        assertEquals(app.getString(R.string.status_warning), text(a, R.id.tv_status_title));
        assertEquals(app.getString(R.string.never_scanned), text(a, R.id.tv_status_desc));
        assertEquals("", text(a, R.id.tv_lastscan));
        assertEquals("Virus database 1.0", text(a, R.id.tv_virusdb));
        // Starting must copy the three bundled lists byte for byte from assets/blacklist into the
        // app's files directory.
        for (String n : new String[] {"blacklist_apps.xml", "blacklist_files.xml", "vulnerabilities.xml"}) {
            assertArrayEquals(app.getAssets().open("blacklist/" + n).readAllBytes(),
                    Files.readAllBytes(new File(app.getFilesDir(), n).toPath()));
        }
        // Start must also schedule a repeating one-day alarm whose PendingIntent targets
        // UpdateNotificationReceiver; with no alarm scheduled this would be null and the test
        // would fail.
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(UpdateNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // GregorianCalendar months count from zero, so the month argument is one less than the
        // month shown in the expected day-month-year text.
        prefs.setLastScanTime(new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis());
        AppPrefs.saveVersion(app, "2.3");
        a = start();
        assertEquals("Last scanned on 05-03-2024", text(a, R.id.tv_lastscan));
        assertEquals("Virus database 2.3", text(a, R.id.tv_virusdb));
    }

    // The check button, the options menu (iv_menu) and the circular menu each do their work.
    @Test
    public void menusNavigate() {
        MainActivity a = start();
        expect(a, () -> a.findViewById(R.id.btn_check_device).performClick(), ScanActivity.class);
        String[] titles = {"Scan SD card", "Check vulnerabilities", "Settings", "Rate us"};
        Class<?>[] opts = {ScanFilesActivity.class, VulnerabilitiesActivity.class, SettingsActivity.class, null};
        for (int i = 0; i < 4; i++) {
            MainActivity m = start();
            // ACTION_DOWN at (32, 36) must leave iv_menu pressed, which proves the icon sits at
            // that spot on the laid-out screen and not only that it has a listener.
            assertTrue(m.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 32, 36, 0))
                    && m.findViewById(R.id.iv_menu).isPressed());
            m.findViewById(R.id.iv_menu).performClick();
            // The popup is a window of its own: it is the last root in WindowManagerGlobal, and
            // its first child is the item list.
            WindowManagerGlobal g = WindowManagerGlobal.getInstance();
            String[] roots = g.getViewRootNames();
            ListView panel = (ListView) ((ViewGroup) g.getRootView(roots[roots.length - 1])).getChildAt(0);
            assertEquals(4, panel.getCount());
            for (int j = 0; j < 4; j++) {
                assertEquals(titles[j], ((MenuItem) panel.getItemAtPosition(j)).getTitle().toString());
            }
            // k is a final copy for the lambda; the fourth option has a null target, so expect()
            // wants a dialog there.
            int k = i;
            expect(m, () -> panel.performItemClick(panel.getChildAt(k), k, k), opts[i]);
        }
        // The circular menu lives in the content view: 2 children means it is closed and child 1
        // opens it, and 6 means it is open with its items at children 2 to 5. Item i == 2 shows a
        // dialog and closes the menu; the others start an activity and leave it open.
        Class<?>[] subs = {ScanFilesActivity.class, VulnerabilitiesActivity.class, null, SettingsActivity.class};
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < 4; i++) {
            if (content.getChildCount() == 2) {
                content.getChildAt(1).performClick();
            }
            assertEquals(6, content.getChildCount());
            expect(a, content.getChildAt(2 + i)::performClick, subs[i]);
            assertEquals(i == 2 ? 2 : 6, content.getChildCount());
        }
    }

    // A stored ERROR outlives an overdue scan; a scan under 7 days keeps OK, over 7 days warns.
    @Test
    public void statusFollowsWeekRule() {
        // Clears the first-launch state so the title follows the status and scan time that title()
        // stores.
        prefs.setNeverScanned(false);
        long day = AlarmManager.INTERVAL_DAY;
        long now = System.currentTimeMillis();
        // ERROR eight days old still shows a threat; OK at six days stays OK and at eight days
        // warns, so the limit lies between the two.
        assertEquals(app.getString(R.string.status_threat), title("STATUS_ERROR", now - 8 * day));
        assertEquals(app.getString(R.string.status_ok), title("STATUS_OK", now - 6 * day));
        assertEquals(app.getString(R.string.status_warning), title("STATUS_OK", now - 8 * day));
    }

    private String title(String status, long lastScan) {
        prefs.setStatus(status);
        prefs.setLastScanTime(lastScan);
        return text(start(), R.id.tv_status_title);
    }

    /**
     * The dialog from before the click is kept so that a null target needs a new, showing dialog
     * rather than an older one; otherwise the next started activity must be target. Idling the
     * main looper first lets posted work run.
     */
    private static void expect(MainActivity a, Runnable click, Class<?> target) {
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        shadowOf(getMainLooper()).idle();
        if (target == null) {
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } else {
            assertEquals(target.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so views are attached and laid
     * out.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
