/*
 * Robolectric test of the database update button against a local HttpServer. serve registers a
 * path that counts each hit and returns a fixed body. update clicks the button on MainActivity and
 * waits for a new toast with the expected text. The scenario points the update_server setting at
 * the server and checks that a first download stores both lists and version 7, and that a repeat
 * reports up to date. It then checks that several broken setups fail without touching the saved
 * lists or version.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.Application;
import android.preference.EditTextPreference;
import android.widget.TextView;

import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import static com.galtanix.cleaner.newsecurity.proremover.TestSupport.blacklist;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DbUpdaterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts requests across all paths, showing which files each update fetched.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    // Settings show both keys; a new version is downloaded, then up to date; a down server, a malformed setting, an empty version or a missing list fails and keeps the lists.
    @Test
    public void updateButtonDownloadsNewDatabase() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("version.html", "7\n");
        serve("blacklist_apps.xml", blacklist("com.bad.app"));
        serve("blacklist_files.xml", blacklist("bad.apk"));
        server.start();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Clean app caches daily", s.findPreference("clean_daily").getTitle());
        EditTextPreference p = (EditTextPreference) s.findPreference("update_server");
        assertEquals("Update server", p.getTitle());
        // Setting the text through the preference writes update_server, which the updater reads
        // through AppPrefs.getUpdateServer.
        p.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/");

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        update(c.get(), "Virus database updated: 7");
        String lists = blacklist("com.bad.app") + blacklist("bad.apk");
        // The stored files hold exactly what was served, compared as the apps list followed by the
        // files list.
        assertEquals(lists, read());
        // Pausing and resuming makes the main screen refresh its database version label.
        c.pause().resume();
        TextView db = c.get().findViewById(R.id.tv_virusdb);
        assertEquals("Virus database 7", db.getText().toString());

        update(c.get(), "Virus database is up to date");
        // The first update fetched the version and both lists (3 hits); the second fetched only
        // the version (1), making 4.
        assertEquals(4, hits.get());

        // Binding and then closing a socket yields a port with nothing listening, so the request
        // is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            p.setText("http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        update(c.get(), "Virus database update failed");
        p.setText("not a url"); update(c.get(), "Virus database update failed");
        // An empty version body with the apps list removed has to fail.
        server.removeContext("/version.html"); serve("version.html", "");
        server.removeContext("/blacklist_apps.xml");
        p.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        update(c.get(), "Virus database update failed");
        // A newer version 8 with the apps list still missing also fails, and the stored version
        // stays 7.
        server.removeContext("/version.html"); serve("version.html", "8\n");
        update(c.get(), "Virus database update failed");
        // None of the failures changed the stored lists or the version from the first update.
        assertEquals(lists, read());
        assertEquals("7", AppPrefs.getVersion(app));
    }

    private void serve(String name, String body) {
        // A context serves every request for its path; removeContext followed by createContext
        // swaps in a new body.
        server.createContext("/" + name, x -> {
            hits.incrementAndGet();
            byte[] b = body.getBytes(UTF_8);
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(b);
            }
        });
    }

    private void update(MainActivity a, String toast) throws Exception {
        int n = ShadowToast.shownToastCount();
        a.findViewById(R.id.iv_db_update).performClick();
        // The update runs in a background task, so this waits until the toast count rises above
        // the count taken before the click.
        TestSupport.until(() -> ShadowToast.shownToastCount() > n);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private String read() throws Exception {
        String s = "";
        // openFileInput throws if either file is missing, so both must have been written.
        for (String f : new String[] {"blacklist_apps.xml", "blacklist_files.xml"}) {
            try (FileInputStream in = app.openFileInput(f)) {
                s += new String(in.readAllBytes(), UTF_8);
            }
        }
        return s;
    }
}
