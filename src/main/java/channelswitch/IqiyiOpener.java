/*
 * Opens detail playback in one video app by starting its detail action with the given text as the
 * playInfo extra. Returns true if the start succeeds. Only ActivityNotFoundException is caught, so
 * any other failure reaches the caller.
 */
package channelswitch;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.bridafen.launcher.plugin.Agent;

public class IqiyiOpener implements UrlOpener {

    @Override
    public boolean openByUri(String uri) {
        boolean handled = false;
        try {
            Intent jump = new Intent("com.gitvdemo.video.action.ACTION_DETAIL");
            jump.putExtra("playInfo", uri);
            jump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            Agent.getContext().startActivity(jump);
            handled = true;
        } catch (ActivityNotFoundException e) {
            PluginLog.warn("start iqy with wrong jump param");
        }
        return handled;
    }
}
