/*
 * Turns channel requests by id, number, name or a next/previous step into activity intents aimed
 * only at com.fengyun.live. Each open method builds an Intent with its own action and at most one
 * extra, then passes it with the application context from PluginAgent to sendIntent, which adds
 * the shared extras and starts it. An open method returns true only when sendIntent returns
 * without throwing; any Throwable is logged and gives false.
 */
package channelswitch;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridafen.launcher.PluginAgent;

/**
 * Holds no instance state; the two decoded extra keys and the ConfigCache channel entry are the
 * only shared state.
 */
public class YhTvOpener implements ChannelOpener {

    /**
     * Extra keys are kept encoded and decoded once when the class loads.
     */
    public static final String packageNameExtra = CommonUtil.base64Decode("eF9mcm9t");
    public static final String channelValueExtra = CommonUtil.base64Decode("eF9jaGFubmVs");

    /**
     * Adds the caller package and the cached channel value, pins the package and starts the
     * activity; exceptions reach the caller.
     */
    public final void sendIntent(Context context, Intent intent) {
        // The channel is read here only for the log and read again below for the extra.
        String log = "start: " + ConfigCache.getValue("channel");
        PluginLog.debug(log);
        intent.putExtra(packageNameExtra, context.getPackageName());
        // The value is null when nothing was stored under channel, and the extra is then null too.
        intent.putExtra(channelValueExtra, ConfigCache.getValue("channel"));
        // Pinning the package limits resolution to that one app, so when no activity there
        // matches, startActivity throws and the calling open method returns false.
        intent.setPackage("com.fengyun.live");
        // setFlags below replaces rather than adds, so any flags a caller set on the intent are
        // dropped and NEW_TASK is the only one.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is required because the callers pass the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean openByCid(String cid) {
        boolean handled = false;
        try {
            final Context app = PluginAgent.getApplication();
            Intent intent = new Intent();
            intent.setAction("com.fengyun.live.action.CHANGE_CHANNEL_BY_ID");
            // cid is passed as given; a null cid still sends the intent, with a null extra.
            intent.putExtra("channel_id", cid);
            sendIntent(app, intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("YhTv openByCid with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openByCno(String cno) {
        boolean handled = false;
        try {
            final Context app = PluginAgent.getApplication();
            Intent intent = new Intent();
            intent.setAction("com.fengyun.live.action.CHANGE_CHANNEL_BY_NUM");
            // cno stays a String although it names a number, so the receiver gets a string extra
            // under channel_num.
            intent.putExtra("channel_num", cno);
            sendIntent(app, intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("YhTv openByCno with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openByCne(String cne) {
        boolean handled = false;
        try {
            final Context app = PluginAgent.getApplication();
            Intent intent = new Intent();
            intent.setAction("com.fengyun.live.action.CHANGE_CHANNEL_BY_NAME");
            intent.putExtra("channel_name", cne);
            sendIntent(app, intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("YhTv openByCid with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openBySwitch(int switcher) {
        boolean handled = false;
        try {
            // Only 1 and -1 are handled; any other value is logged and returns false.
            if (switcher == 1) {
                // Both directions take the same path and differ only in the action string.
                final Context app = PluginAgent.getApplication();
                Intent intent = new Intent();
                intent.setAction("com.fengyun.live.action.CHANGE_CHANNEL_NEXT");
                sendIntent(app, intent);
                handled = true;
            } else if (switcher == -1) {
                final Context app = PluginAgent.getApplication();
                Intent intent = new Intent();
                intent.setAction("com.fengyun.live.action.CHANGE_CHANNEL_PRE");
                sendIntent(app, intent);
                handled = true;
            } else {
                PluginLog.warn("YhTv openBySwitch: not support " + switcher);
            }
        } catch (Throwable e) {
            PluginLog.warn("YhTv openBySwitch with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }
}
