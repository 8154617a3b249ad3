/*
 * Launches the app as a home screen would: it takes the manifest's launch intent from the package
 * manager, loads that activity class by name and builds it with the intent. It then prints the
 * four status lines, the app's files and whether an alarm was set, and asserts nothing.
 */
package com.galtanix.cleaner.newsecurity.proremover;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** The start: launches the app as the host does, from the manifest, and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        System.out.println("== " + launcher.getSimpleName());
        // getResourceEntryName prints each id's name, such as tv_status_title, as its label.
        for (int id : new int[] {R.id.tv_status_title, R.id.tv_status_desc, R.id.tv_lastscan, R.id.tv_virusdb}) {
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + ((TextView) screen.findViewById(id)).getText());
        }
        System.out.println("app files: " + Arrays.toString(app.fileList()));
        System.out.println("daily alarm set: " + (shadowOf(alarms).getNextScheduledAlarm() != null));
    }
}
