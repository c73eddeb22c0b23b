/*
 * Changes channel in a third live-TV app using fixed action strings. Each open method sets only
 * the action and channel extra. launchIntent then adds two extras, under keys decoded from base64
 * at class load, carrying the host package name and the current channel label, and restricts the
 * intent to the target package.
 */
package app.pritavo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridafen.launcher.PluginAgent;

public class YhTvPritaVo implements ChannelOpener {
    /**
     * Both extra keys are decoded once when the class loads and reused for every intent.
     */
    public static final String packageExtraKey = AppUtils.decodeBase64("eF9mcm9t");
    public static final String channelExtraKey = AppUtils.decodeBase64("eF9jaGFubmVs");

    /**
     * Sends the value as channel_name. Failures, including a missing target package, are logged
     * and give false.
     */
    @Override
    public boolean openByName(String cid) {
        boolean result = true;
        try {
            Intent intent = new Intent("com.fengyun.live.action.CHANGE_CHANNEL_BY_NAME");
            intent.putExtra("channel_name", cid);
            launchIntent(PluginAgent.getApplication(), intent);
        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "YhTv openByCid with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Same as openByName but with the BY_ID action and the channel_id extra.
     */
    @Override
    public boolean openById(String cid) {
        boolean result = true;
        try {
            Intent intent = new Intent("com.fengyun.live.action.CHANGE_CHANNEL_BY_ID");
            intent.putExtra("channel_id", cid);
            launchIntent(PluginAgent.getApplication(), intent);

        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "YhTv openByCid with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Passes the channel number through unchanged as a string.
     */
    @Override
    public boolean openByNumber(String cno) {
        boolean result = true;
        try {
            Intent intent = new Intent("com.fengyun.live.action.CHANGE_CHANNEL_BY_NUM");
            intent.putExtra("channel_num", cno);
            launchIntent(PluginAgent.getApplication(), intent);
        } catch (Throwable e) {
            result = false;
            Logger.e("xj_plugin", "YhTv openByCno with exception: " + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Flag 1 sends NEXT and -1 sends PRE. Any other value returns false without starting anything.
     */
    @Override
    public boolean openBySwitch(int flag) {
        try {
            if (flag == 1) {
                Intent intent = new Intent();
                intent.setAction("com.fengyun.live.action.CHANGE_CHANNEL_NEXT");
                launchIntent(PluginAgent.getApplication(), intent);
                return true;
            } else if (flag == -1) {
                Intent intent = new Intent();
                intent.setAction("com.fengyun.live.action.CHANGE_CHANNEL_PRE");
                launchIntent(PluginAgent.getApplication(), intent);
                return true;
            } else {
                Logger.e("xj_plugin", "YhTv openBySwitch: not support " + flag);
            }
        } catch (Throwable e) {
            Logger.e("xj_plugin", "YhTv openBySwitch with exception: " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * All shared setup lives here: both extras, the package restriction, the default category and
     * NEW_TASK. setFlags replaces any flags set earlier.
     */
    public final void launchIntent(Context context, Intent intent) {
        Logger.d("start: " + AppLabels.labelOf("channel"));
        intent.putExtra(packageExtraKey, context.getPackageName());
        intent.putExtra(channelExtraKey, AppLabels.labelOf("channel"));
        intent.setPackage("com.fengyun.live");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
