/*
 * Opens param parsed as a URI in an intent with no action, from the Agent context. The result is
 * false only when no activity resolves; a null param or any other exception reaches the caller.
 */
package app.pritavo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bridafen.launcher.plugin.Agent;

import channelswitch.PluginLog;

public class MangoJumpHandler implements JumpHandler {
    @Override
    public boolean launch(String param) {
        boolean result = true;
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(param));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Agent.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            result = false;
            PluginLog.warn("start mg with wrong jump param");
        }
        return result;
    }
}
