/*
 * Test helpers built on Robolectric's shadows. app returns the application Robolectric built from
 * the manifest. install adds a package to the shadow package manager together with an activity
 * that answers the launcher intent. nextActivity and nextService each take the next recorded start
 * off the app's list, so a test sees only starts it has not read yet.
 */
package com.bridafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Marks other apps as installed on the device, each with a launcher activity. */
public final class Apps {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void install(String packageName, int versionCode, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = sourceDir;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // Installing the same package name again replaces the earlier info; PluginAgentTest relies
        // on this to change the version code between 138 and 137.
        pm.installPackage(info);
        // The activity is named <package>.Main, and the MAIN/LAUNCHER filter below makes a
        // launch-intent lookup for the package find it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    public static void install(String packageName) {
        // Version 1 and no APK path.
        install(packageName, 1, null);
    }

    /** The next activity started, or null. */
    public static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next service started, or null. */
    public static Intent nextService() {
        return shadowOf(app()).getNextStartedService();
    }

    private Apps() {
    }
}
