/*
 * Drives another live-TV app by starting activities for its player actions: play by channel id,
 * change by channel number, play by channel name, or move to the next or previous channel. Each
 * intent is limited to that package and carries the default category and FLAG_ACTIVITY_NEW_TASK.
 * It also puts the host's package name in a "from" extra. A method returns true only when
 * startActivity does not throw, and errors are logged.
 */
package channelswitch;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridafen.launcher.PluginAgent;

public class NewTvOpener implements ChannelOpener {

    @Override
    public boolean openByCid(String cid) {
        boolean handled = false;
        try {
            Context app = PluginAgent.getApplication();
            String pkg = "com.dianshijia.newlive";

            // The target must declare an activity for this action with CATEGORY_DEFAULT. Otherwise
            // startActivity throws ActivityNotFoundException, which is caught below, and false is
            // returned.
            Intent intent = new Intent("com.dianshijia.newlive.player.PlayChannelId");
            intent.setPackage(pkg);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("channel_id", cid);
            // The host application's own package name is sent in the from extra.
            intent.putExtra("from", app.getPackageName());
            app.startActivity(intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("NewTv openByCid with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openByCno(String cno) {
        boolean handled = false;
        try {
            Context app = PluginAgent.getApplication();

            String pkg = "com.dianshijia.newlive";
            Intent intent = new Intent("com.dianshijia.newlive.player.ChangeChannel");
            intent.setPackage(pkg);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The channel number travels as a String extra, not an int.
            intent.putExtra("channel_num", cno);
            intent.putExtra("from", app.getPackageName());
            app.startActivity(intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("NewTv openByCno with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openByCne(String cne) {
        boolean handled = false;
        try {
            Context app = PluginAgent.getApplication();

            String pkg = "com.dianshijia.newlive";
            Intent intent = new Intent("com.dianshijia.newlive.player.PlayChannelName");
            intent.setPackage(pkg);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("channel_name", cne);
            intent.putExtra("from", app.getPackageName());
            app.startActivity(intent);
            handled = true;
        } catch (Throwable e) {
            PluginLog.warn("NewTv openByCne with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }

    @Override
    public boolean openBySwitch(int switcher) {
        boolean handled = false;
        try {
            String pkg = "com.dianshijia.newlive";
            // Values other than 1 and -1 are logged at debug level, send nothing and return false.
            if (switcher == 1) {
                Context app = PluginAgent.getApplication();
                Intent intent = new Intent("com.dianshijia.newlive.player.NextChannel");
                intent.setPackage(pkg);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", app.getPackageName());
                app.startActivity(intent);
                handled = true;
            } else if (switcher == -1) {
                Context app = PluginAgent.getApplication();
                Intent intent = new Intent("com.dianshijia.newlive.player.PreChannel");
                intent.setPackage(pkg);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", app.getPackageName());
                app.startActivity(intent);
                handled = true;
            } else {
                PluginLog.debug("NewTv openBySwitch: not support " + switcher);
            }
        } catch (Throwable e) {
            PluginLog.warn("NewTv openBySwitch with exception: " + Log.getStackTraceString(e));
        }
        return handled;
    }
}
