/*
 * Changes channel in one fixed live-TV package by sending it an intent. The action is built as
 * "<package>.action.CHANGE_CHANNEL_*", the channel key goes under a named extra, and resolution is
 * limited to that package. launchIntent then starts the intent from the plugin application. Each
 * method logs a failure and returns false, and openBySwitch also returns false for an unsupported
 * direction.
 */
package app.pritavo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridafen.launcher.PluginAgent;

public class ItvPritaVo implements ChannelOpener {

    /**
     * Parameter cid carries a channel name here, sent as channel_name.
     */
    @Override
    public boolean openByName(String cid) {
        boolean result = true;
        try {
            Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_BY_NAME", "com.itv.live"));
            intent.putExtra("channel_name", cid);
            // Limiting resolution to one package means nothing else can receive the intent. When
            // that package is absent, startActivity throws and the method returns false.
            intent.setPackage("com.itv.live");
            launchIntent(PluginAgent.getApplication(), intent);
        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "ITV openByCid with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Same flow as openByName, but the value goes out as channel_id with the BY_ID action.
     */
    @Override
    public boolean openById(String cid) {
        boolean result = true;
        try {
            Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_BY_ID", "com.itv.live"));
            intent.putExtra("channel_id", cid);
            intent.setPackage("com.itv.live");
            launchIntent(PluginAgent.getApplication(), intent);

        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "ITV openByCid with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * The channel number is passed as a string in channel_num, not parsed.
     */
    @Override
    public boolean openByNumber(String cno) {
        boolean result = true;
        try {
            Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_BY_NUM", "com.itv.live"));
            intent.putExtra("channel_num", cno);
            intent.setPackage("com.itv.live");
            launchIntent(PluginAgent.getApplication(), intent);
        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "ITV openByCno with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Flag 1 sends NEXT and -1 sends PRE. Any other value logs "not support" and returns false
     * without sending anything.
     */
    @Override
    public boolean openBySwitch(int flag) {
        try {
            if (flag == 1) {
                Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_NEXT", "com.itv.live"));
                intent.setPackage("com.itv.live");
                launchIntent(PluginAgent.getApplication(), intent);
                return true;
            } else if (flag == -1) {
                Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_PRE", "com.itv.live"));
                intent.setPackage("com.itv.live");
                launchIntent(PluginAgent.getApplication(), intent);
                return true;
            } else {
                Logger.e("xj_plugin", "ITV openBySwitch: not support " + flag);
            }
        } catch (Throwable e) {
            Logger.e("xj_plugin", "ITV openBySwitch with exception: " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * setFlags replaces any earlier flags with NEW_TASK alone, which is needed to start an
     * activity from an application context.
     */
    public final void launchIntent(Context context, Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
