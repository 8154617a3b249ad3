/*
 * Helpers the tests share: until() polls the main looper for work done on real threads,
 * installApp(), writeFile() and blacklist() set up what the scans read, and resetScanner() clears
 * the scanner singleton. CleaningPackageManager is a Robolectric shadow that a test turns on with
 * @Config so that cache removal reports back.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.RemoteException;

import com.galtanix.cleaner.newsecurity.proremover.helper.CacheScanner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting for background work, installed apps, list files. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (AsyncTask work runs on real threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Sets a 30-second deadline; each pass idles the main looper so work posted from
        // background threads runs, then sleeps 20 ms to give those threads time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Installs a package with its label and cache size, as the app scan reads them. */
    public static void installApp(String packageName, String label, long cacheSize) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The PackageStats carry the cache size the scans add up; for example 3 << 20 is 3145728
        // bytes, shown as 3 MB.
        info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        stats.codeSize = 1000;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        // A red ColorDrawable gives the result rows a non-null icon.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
    }

    /**
     * Stops and forgets the app's shared CacheScanner, which would keep an earlier test's package
     * manager, and whose unfinished scan would hold AsyncTask's serial executor for later tests.
     */
    public static void resetScanner() throws Exception {
        // The singleton is reached by reflection through its static field named instance;
        // stopAll() runs only when a scanner exists, and the field is then cleared.
        Field instance = CacheScanner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((CacheScanner) instance.get(null)).stopAll();
        }
        instance.set(null, null);
    }

    /** Writes one of the app's list files, where the bundled copy and the download put them. */
    public static void writeFile(String name, String content) throws Exception {
        // MODE_PRIVATE replaces any earlier content, so each call leaves exactly the given UTF-8
        // text in the app's files directory.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(UTF_8));
        }
    }

    /**
     * For example, blacklist("a", "b") gives <blacklist><item>a</item><item>b</item></blacklist>,
     * and no items give an empty blacklist element.
     */
    public static String blacklist(String... items) {
        StringBuilder xml = new StringBuilder("<blacklist>");
        for (String item : items) {
            xml.append("<item>").append(item).append("</item>");
        }
        return xml.append("</blacklist>").toString();
    }

    /** The system's part of cleaning, which Robolectric leaves out: it reports the removal done, or refuses it when denied. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class CleaningPackageManager extends ShadowApplicationPackageManager {
        /**
         * When true, the call throws SecurityException instead of reporting; the flag is static,
         * so it applies to every instance of this shadow.
         */
        static boolean denied;

        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            if (denied) {
                throw new SecurityException("permission denied");
            }
            try {
                // Reports success with a null package name at once, on the calling thread.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        }
    }
}
