/*
 * Tests the receiver for package removals by building the broadcast the system sends when a
 * package goes away. The test checks that the manifest declares PackageRemovedReceiver for that
 * broadcast, then calls the single registered instance directly. The result is read back from the
 * _p_uninstall_pkgs preferences: a plain removal should store the package name with the time it
 * happened, and a removal that is part of a replacement should store nothing.
 */
package app.pritavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bridafen.launcher.Apps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageRemovedReceiverTest {

    /**
     * Delivers a removal to the receiver the manifest registers. The package manager matches the
     * manifest's whole filter; Robolectric registers the receiver by its action alone, so the
     * broadcast is handed to that registered instance here.
     */
    public static SharedPreferences removePackage(String packageName, boolean replacing) {
        // The package name goes in the data URI as the scheme-specific part of a package: URI,
        // which is the form the system uses for package broadcasts.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", packageName, null));
        // EXTRA_REPLACING marks a removal that belongs to an update; the second test expects the
        // receiver to record nothing in that case.
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        List<ResolveInfo> declared = Apps.app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(PackageRemovedReceiver.class.getName(), declared.get(0).activityInfo.name);
        List<BroadcastReceiver> registered = shadowOf(Apps.app()).getReceiversForIntent(intent);
        assertEquals(1, registered.size());
        registered.get(0).onReceive(Apps.app(), intent);
        return Apps.app().getSharedPreferences("_p_uninstall_pkgs", Context.MODE_PRIVATE);
    }

    @Test
    public void anUninstallIsRecordedWithItsTime() {
        long before = System.currentTimeMillis();
        // The default of 0 falls outside the range checked below, so a missing entry fails the
        // test.
        long time = removePackage("com.ktcp.video", false).getLong("com.ktcp.video", 0);
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void aReplacingRemovalRecordsNothing() {
        assertTrue(removePackage("com.ktcp.video", true).getAll().isEmpty());
    }
}
