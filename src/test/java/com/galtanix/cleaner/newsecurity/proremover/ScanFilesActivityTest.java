/*
 * Tests the file scan of external storage. The first test holds the scan's AsyncTask work by
 * handing AsyncTask a list as its executor, then runs that work on its own thread so the main
 * looper can be polled while the counts rise. The second test does not hold the scan and runs with
 * storage unmounted.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanFilesActivityTest {

    private static String text(ScanFilesActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(ScanFilesActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    // The scan walks the nested tree, counting up under the spinner, then shows results and back; back finishes.
    @Test
    public void scanCountsTreeAndShowsResults() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.writeFile("blacklist_files.xml", TestSupport.blacklist("eicar.com", "bad.apk"));
        File root = Environment.getExternalStorageDirectory();
        // Only exact file names count: three of the first five files are named eicar.com or
        // bad.apk, while eicar.com.txt and ok inside a directory called eicar.com do not match,
        // giving 3 threats. The other 35 files go under d0..d2/e0..e1, for 40 files in all, and
        // directories are not counted.
        String[] names = {"a/eicar.com", "a/b/c/bad.apk", "x/y/eicar.com", "a/eicar.com.txt", "x/eicar.com/ok"};
        for (int i = 0; i < 40; i++) {
            File f = new File(root, i < 5 ? names[i] : "d" + i % 3 + "/e" + i % 2 + "/f" + i);
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        List<Runnable> held = new ArrayList<>();
        // held::add keeps the task instead of running it, so the activity is set up before any
        // scanning; held.get(0) then runs on a plain thread.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ScanFilesActivity a = Robolectric.buildActivity(ScanFilesActivity.class).setup().get();
        new Thread(held.get(0)).start();
        // last holds the previous scanned count, the previous threat count and a flag that is set
        // once a count strictly between 0 and 40 is seen, which proves progress was shown midway
        // and not only at the end.
        int[] last = {0, 0, 0};
        TestSupport.until(() -> {
            if (shown(a, R.id.ll_results) == View.VISIBLE) {
                return true;
            }
            assertEquals(View.VISIBLE, shown(a, R.id.ll_progresswheel));
            assertEquals(View.GONE, shown(a, R.id.iv_btnback));
            int s = Integer.parseInt(text(a, R.id.tv_appsscannedof));
            int t = Integer.parseInt(text(a, R.id.tv_threats));
            assertTrue(s >= last[0] && t >= last[1]);
            last[0] = s;
            last[1] = t;
            last[2] |= s > 0 && s < 40 ? 1 : 0;
            return false;
        });
        assertEquals(1, last[2]);
        assertEquals("40", text(a, R.id.tv_appsscannedof));
        assertEquals("3", text(a, R.id.tv_threats));
        assertEquals(View.GONE, shown(a, R.id.ll_progresswheel));
        assertEquals(View.VISIBLE, shown(a, R.id.iv_btnback));
        a.findViewById(R.id.iv_btnback).performClick();
        assertTrue(a.isFinishing());
    }

    // With the storage not mounted the scan ends with its error message and the results panel; an overdue stored ERROR stays.
    @Test
    public void unmountedStorageEndsWithError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // A distinct String holding STATUS_ERROR checks that the status is compared by content.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setStatus(new String("STATUS_ERROR"));
        ScanFilesActivity a = Robolectric.buildActivity(ScanFilesActivity.class).setup().get();
        assertEquals(a.getString(R.string.status_threat), text(a, R.id.tv_status_title));
        TestSupport.until(() -> shown(a, R.id.ll_results) == View.VISIBLE);
        // The failure is logged under the FILESCAN tag, yet the scan still ends on the results
        // panel with 0 scanned.
        assertTrue(ShadowLog.getLogsForTag("FILESCAN").stream()
                .anyMatch(l -> l.msg.equals("ERROR SCANNING External storage not available")));
        assertEquals("0", text(a, R.id.tv_appsscannedof));
        assertEquals(View.VISIBLE, shown(a, R.id.iv_btnback));
    }
}
