/*
 * Starts a generic ACTION_VIEW for the parsed URI with no package set, so the system picks the
 * handling app. Returns true on success and logs a warning when nothing matches.
 */
package channelswitch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bridafen.launcher.plugin.Agent;

public class YoukuOpener implements UrlOpener {

    @Override
    public boolean openByUri(String uri) {
        boolean handled = false;
        try {
            Intent jump = new Intent(Intent.ACTION_VIEW);
            jump.setData(Uri.parse(uri));
            jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Agent.getContext().startActivity(jump);
            handled = true;
        } catch (ActivityNotFoundException e) {
            PluginLog.warn("start yk with wrong jump param");
        }
        return handled;
    }
}
