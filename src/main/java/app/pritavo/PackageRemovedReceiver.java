/*
 * Records uninstalls. On a package-removed broadcast that is not part of an update, it stores the
 * package name with the current time in the _p_uninstall_pkgs preferences file. All errors are
 * swallowed so the receiver never throws.
 */
package app.pritavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import channelswitch.PluginLog;

import java.util.List;

public class PackageRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            String log = "onReceive:" + intent + "  isReplacing=" + isReplacing;
            List<String> packs = UninstallTracker.pendingPackages;
            PluginLog.debug(log);

            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                PluginLog.debug("onReceive(ACTION_PACKAGE_REMOVED) -> isReplacing = " + isReplacing);
                // During an upgrade, EXTRA_REPLACING is true on the removal that precedes the
                // re-add, so that case is skipped.
                if (!isReplacing) {
                    String pkg = intent.getData().getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(pkg)) {
                        // The key is the package name and the value is milliseconds. Removing the
                        // same package again overwrites the earlier time, and apply writes
                        // asynchronously.
                        context.getSharedPreferences("_p_uninstall_pkgs", Context.MODE_PRIVATE).edit().putLong(pkg, System.currentTimeMillis()).apply();
                    }
                    PluginLog.debug("onReceive(ACTION_PACKAGE_REMOVED) -> add uninstall package =" + pkg);
                }
            }
        } catch (Throwable ignore) {
        }
    }
}
