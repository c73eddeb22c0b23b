/*
 * Hands a URI to one video app by starting its open action, limited to that package, with the
 * parsed URI as data. Returns true if an activity starts and logs a warning when none matches.
 */
package channelswitch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bridafen.launcher.plugin.Agent;

public class TencentOpener implements UrlOpener {

    @Override
    public boolean openByUri(String uri) {
        boolean handled = false;
        try {
            Intent jump = new Intent("com.tencent.qqlivetv.open");
            jump.setPackage("com.ktcp.video");
            jump.setData(Uri.parse(uri));
            jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Agent.getContext().startActivity(jump);
            handled = true;
        } catch (ActivityNotFoundException e) {
            PluginLog.warn("start tx with wrong jump param");
        }
        return handled;
    }
}
