/*
 * Writes vulnerabilities.xml entries through entry() and write(), then checks what
 * VulnerabilitiesActivity lists for the running SDK and how readEntries filters by SDK range.
 * rows() turns each row into "title/description", so the entry with key a reads "Ta/Da".
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtanix.cleaner.newsecurity.proremover.blacklist.BlacklistStorage;
import com.galtanix.cleaner.newsecurity.proremover.blacklist.VulnerabilityEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VulnerabilitiesActivityTest {

    private static String entry(String key, int min, int max) {
        return "<vulnerability key=\"" + key + "\" minSdk=\"" + min + "\" maxSdk=\"" + max + "\"><title>T"
                + key + "</title><description>D" + key + "</description></vulnerability>";
    }

    private static void write(String... entries) throws Exception {
        TestSupport.writeFile("vulnerabilities.xml", "<vulnerabilities>" + String.join("", entries) + "</vulnerabilities>");
    }

    private static Activity open() {
        return Robolectric.buildActivity(VulnerabilitiesActivity.class).setup().get();
    }

    private static List<String> rows(Activity a) {
        ViewGroup list = a.findViewById(R.id.ll_vulnslist);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            r.add(((TextView) row.findViewById(R.id.tv_vulntitle)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.tv_vulndesc)).getText());
        }
        return r;
    }

    /**
     * Clicks Mark fixed on the first row; the assertions after each call expect that row to leave
     * the list at once.
     */
    private static void fixFirst(Activity a) {
        ((ViewGroup) a.findViewById(R.id.ll_vulnslist)).getChildAt(0).findViewById(R.id.btn_markfixed).performClick();
    }

    // Lists the unfixed entries for SDK 35; Mark fixed removes one for good; none left shows tv_novulns.
    @Test
    public void listsUnfixedEntriesForRunningSdk() throws Exception {
        // At SDK 35, old (21..28) is out of range, which leaves a and b; the choice for a is
        // stored, so a newly built activity still lists only b.
        write(entry("a", 30, 35), entry("old", 21, 28), entry("b", 35, 40));
        Activity v = open();
        assertEquals(List.of("Ta/Da", "Tb/Db"), rows(v));
        assertEquals(View.GONE, v.findViewById(R.id.tv_novulns).getVisibility());
        fixFirst(v);
        assertEquals(List.of("Tb/Db"), rows(v));
        v = open();
        assertEquals(List.of("Tb/Db"), rows(v));
        fixFirst(v);
        assertEquals(List.of(), rows(v));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_novulns).getVisibility());
    }

    // readEntries keeps an entry exactly when minSdk..maxSdk holds the SDK, both bounds included.
    @Test
    public void sdkRangeBounds() throws Exception {
        // Boundary cases at SDK 35: end35 ends at 35 and start35 starts at 35, so both are kept;
        // end34 ends one below and start36 starts one above, so both are dropped. The kept keys
        // come back in file order.
        write(entry("end35", 30, 35), entry("end34", 21, 34), entry("start35", 35, 40), entry("start36", 36, 40));
        List<String> keys = new ArrayList<>();
        for (VulnerabilityEntry e : BlacklistStorage.readEntries(RuntimeEnvironment.getApplication(), "vulnerabilities.xml", 35)) {
            keys.add(e.getKey());
        }
        assertEquals(List.of("end35", "start35"), keys);
    }
}
