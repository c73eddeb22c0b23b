/*
 * Controls one live-TV app by sending explicit intents limited to its package. Each method builds
 * an intent for one action: change channel by id, number or name, or step to the next or previous
 * channel. It hands the intent to launchWithVersion and reports true only if that returns without
 * throwing, logging any exception. launchWithVersion reads the target's version code to choose
 * between starting an activity and starting a service.
 */
package channelswitch;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridafen.launcher.PluginAgent;

public class HxTvOpener implements ChannelOpener {

    @Override
    public boolean openByCid(String cid) {
        boolean handled = false;
        try {
            // The host supplies the application context; the id is passed unchanged as a String
            // extra.
            final Context app = PluginAgent.getApplication();
            Intent intent = new Intent();
            intent.setAction("com.xiaojie.tv.action.CHANGE_CHANNEL_BY_ID");
            intent.putExtra("channel_id", cid);
            intent.setPackage("com.xiaojie.tv");
            launchWithVersion(app, intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("HxTv openByCid with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openByCno(String cno) {
        boolean handled = false;
        try {
            final Context app = PluginAgent.getApplication();
            Intent intent = new Intent();
            intent.setAction("com.xiaojie.tv.action.CHANGE_CHANNEL_BY_NUM");
            // The channel number travels as a String extra, not an int.
            intent.putExtra("channel_num", cno);
            intent.setPackage("com.xiaojie.tv");
            launchWithVersion(app, intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("HxTv openByCno with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openByCne(String cne) {
        boolean handled = false;
        try {
            final Context app = PluginAgent.getApplication();
            Intent intent = new Intent();
            intent.setAction("com.xiaojie.tv.action.CHANGE_CHANNEL_BY_NAME");
            intent.putExtra("channel_name", cne);
            intent.setPackage("com.xiaojie.tv");
            launchWithVersion(app, intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("HxTv openByCid with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openBySwitch(int switcher) {
        boolean handled = false;
        try {
            // Only 1 and -1 are accepted. Any other value logs a warning, sends nothing and
            // returns false.
            if (switcher == 1) {
                final Context app = PluginAgent.getApplication();
                Intent intent = new Intent();
                intent.setAction("com.xiaojie.tv.action.CHANGE_CHANNEL_NEXT");
                intent.setPackage("com.xiaojie.tv");
                launchWithVersion(app, intent);
                handled = true;
            } else if (switcher == -1) {
                final Context app = PluginAgent.getApplication();
                Intent intent = new Intent();
                intent.setAction("com.xiaojie.tv.action.CHANGE_CHANNEL_PRE");
                intent.setPackage("com.xiaojie.tv");
                launchWithVersion(app, intent);
                handled = true;
            } else {
                PluginLog.warn("HxTv openBySwitch: not support " + switcher);
            }
        } catch (Throwable e) {
            PluginLog.warn("HxTv openBySwitch with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    // Newer versions of the app take an activity intent, older ones a service intent
    public final void launchWithVersion(Context context, Intent intent) {
        // An absent or unreadable package leaves version at 0 and takes the service path. Version
        // code 138 starts an activity, while 137 or lower starts a service.
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo("com.xiaojie.tv", 0).versionCode;
        } catch (Throwable ignore) {}
        if (version > 137) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // setFlags replaces any flags already set on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            context.startService(intent);
        }
    }
}
