/*
 * Maps remote-control key releases to app launches. handleKey gets the host context and ignores
 * everything but ACTION_UP. It sends each function/colour key pair to one video app through
 * tryLaunch. The red/F6 pair instead opens system settings on one specific box model, and
 * elsewhere launches the first installed live-TV app found by findInstalledChannel. The static
 * maps register channel and URI openers by package name, and the insertion order of switchers sets
 * the priority of that search.
 */
package channelswitch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import com.bridafen.launcher.plugin.Agent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChannelSwitcher {

    public static final ChannelSwitcher INSTANCE = new ChannelSwitcher();
    /**
     * Insertion order matters: findInstalledChannel picks the first installed key, so the earliest
     * put() wins when several apps are installed.
     */
    public static final Map<String, ChannelOpener> switchers = new LinkedHashMap<>();
    /**
     * HashMap, so key order carries no meaning here, unlike switchers.
     */
    public static final Map<String, UrlOpener> uriOpeners = new HashMap<>();

    static {
        switchers.put("com.fengyun.live", new YhTvOpener());
        switchers.put("com.dianshijia.newlive", new NewTvOpener());
        switchers.put("com.xiaojie.tv", new HxTvOpener());

        uriOpeners.put("com.gitvdemo.video", new IqiyiOpener());
        uriOpeners.put("com.cibn.tv", new YoukuOpener());
        uriOpeners.put("com.ktcp.video", new TencentOpener());
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event == null) return false;

        final Context context = Agent.getContext();
        if (context == null) return false;

        final int action = event.getAction();
        // Only the key release acts, so a press-and-release pair launches once. Down events and a
        // null event or context return false.
        if (action != KeyEvent.ACTION_UP) {
            return handled;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_F9:
            case KeyEvent.KEYCODE_PROG_BLUE:
                return tryLaunch(context, "com.cibn.tv");

            case KeyEvent.KEYCODE_F8:
            case KeyEvent.KEYCODE_PROG_YELLOW:
                return tryLaunch(context, "com.ktcp.video");

            case KeyEvent.KEYCODE_F7:
            case KeyEvent.KEYCODE_PROG_GREEN:
                return tryLaunch(context, "com.gitvdemo.video");

            case KeyEvent.KEYCODE_F6:
            case KeyEvent.KEYCODE_PROG_RED:
                final String brand = Build.BRAND;
                final String model = Build.MODEL;
                // Both brand and model must match; any other device takes the live-TV branch
                // below.
                if (brand != null && model != null && brand.contains("HiSTBAndroidV6") && model.contains("EC6110")) {
                    // On this device the key opens the system settings
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        handled = true;
                    } catch (Throwable ignore) {}
                    // Settings is tried three ways, each only if the previous one did not start an
                    // activity: the settings action, then the explicit settings component, then
                    // the package's launch intent.
                    if (!handled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings");
                            intent.setComponent(componentName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            handled = true;
                        } catch (Throwable ignore) {}
                    }
                    if (!handled) {
                        handled = CommonUtil.launchPackage(context, "com.android.settings");
                    }
                } else {
                    // Passing null forces the priority scan over switchers.
                    String pkg = findInstalledChannel(context, null);
                    if (!CommonUtil.isBlank(pkg)) {
                        handled = CommonUtil.launchPackage(context, pkg);
                    }
                }
                break;
        }
        // Keys outside the four pairs fall through the switch and return false.
        return handled;
    }

    /**
     * Returns false without launching if the package is absent; otherwise returns whatever
     * launchPackage reports.
     */
    public final boolean tryLaunch(Context context, String packageName) {
        if (!CommonUtil.isPackageInstalled(context, packageName)) {
            return false;
        }
        return CommonUtil.launchPackage(context, packageName);
    }

    public final String findInstalledChannel(Context context, String specified) {
        // Keeps specified only if it is non-blank, registered in switchers and installed.
        // Otherwise it returns the first installed registered package in map order, or null if
        // none is installed. With only com.xiaojie.tv installed, any other argument yields
        // com.xiaojie.tv.
        if (CommonUtil.isBlank(specified) || !switchers.containsKey(specified) || !CommonUtil.isPackageInstalled(context, specified)) {
            specified = null;
            for (String cp : switchers.keySet()) {
                if (CommonUtil.isPackageInstalled(context, cp)) {
                    specified = cp;
                    break;
                }
            }
        }
        return specified;
    }
}
