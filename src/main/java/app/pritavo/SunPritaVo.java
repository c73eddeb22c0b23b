/*
 * Changes channel in a second fixed live-TV package, using the same pattern as the other openers.
 * Actions are "<package>.action.CHANGE_CHANNEL_*", the channel key is sent as an extra, and the
 * intent is restricted to that package and started from the plugin application. Each method
 * catches any failure, logs it and returns false.
 */
package app.pritavo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridafen.launcher.PluginAgent;

public class SunPritaVo implements ChannelOpener {

    /**
     * Sends the value as channel_name with the BY_NAME action. A missing target package or
     * activity is caught and gives false.
     */
    @Override
    public boolean openByName(String cid) {
        boolean result = true;
        try {
            Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_BY_NAME", "com.kklive.sun"));
            intent.putExtra("channel_name", cid);
            intent.setPackage("com.kklive.sun");
            launchIntent(PluginAgent.getApplication(), intent);
        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "Sun openByCid with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Identical to openByName except for the channel_id extra and the BY_ID action.
     */
    @Override
    public boolean openById(String cid) {
        boolean result = true;
        try {
            Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_BY_ID", "com.kklive.sun"));
            intent.putExtra("channel_id", cid);
            intent.setPackage("com.kklive.sun");
            launchIntent(PluginAgent.getApplication(), intent);

        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "Sun openByCid with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * The number stays a string in channel_num; no parsing or range check happens here.
     */
    @Override
    public boolean openByNumber(String cno) {
        boolean result = true;
        try {
            Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_BY_NUM", "com.kklive.sun"));
            intent.putExtra("channel_num", cno);
            intent.setPackage("com.kklive.sun");
            launchIntent(PluginAgent.getApplication(), intent);
        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "Sun openByCno with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Only 1 (NEXT) and -1 (PRE) send an intent and return true. Any other flag is logged and
     * gives false.
     */
    @Override
    public boolean openBySwitch(int flag) {
        try {
            if (flag == 1) {
                Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_NEXT", "com.kklive.sun"));
                intent.setPackage("com.kklive.sun");
                launchIntent(PluginAgent.getApplication(), intent);
                return true;
            } else if (flag == -1) {
                Intent intent = new Intent(String.format("%s.action.CHANGE_CHANNEL_PRE", "com.kklive.sun"));
                intent.setPackage("com.kklive.sun");
                launchIntent(PluginAgent.getApplication(), intent);
                return true;
            } else {
                Logger.e("xj_plugin", "Sun openBySwitch: not support " + flag);
            }
        } catch (Throwable e) {
            Logger.e("xj_plugin", "Sun openBySwitch with exception: " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * setFlags overwrites earlier flags with NEW_TASK, which an application context needs in order
     * to start an activity.
     */
    public final void launchIntent(Context context, Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
