/*
 * Opens a player screen through a fixed implicit action, passing param unchanged as the playInfo
 * extra, and starts it from the Agent context.
 */
package app.pritavo;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.bridafen.launcher.plugin.Agent;

import channelswitch.PluginLog;

public class IqiyiJumpHandler implements JumpHandler {
    @Override
    public boolean launch(String param) {
        boolean result = true;
        try {
            Intent intent = new Intent("com.gitvdemo.video.action.ACTION_DETAIL");
            intent.putExtra("playInfo", param);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Also targets packages that are in the stopped state. Only ActivityNotFoundException
            // is caught; any other exception reaches the caller.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            Agent.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            result = false;
            PluginLog.warn("start iqy with wrong jump param");
        }
        return result;
    }
}
