/*
 * Gated logging under one tag: a message is written only when level is at or below its priority,
 * so the default ERROR suppresses both debug and warn.
 */
package channelswitch;

import android.util.Log;

public class PluginLog {

    public static int level = Log.ERROR;

    public static final String TAG = "xj_plugin";

    public static void debug(String message) {
        if (PluginLog.level <= Log.DEBUG) Log.d(TAG, message);
    }

    public static void warn(String message) {
        if (PluginLog.level <= Log.WARN) Log.w(TAG, message);
    }
}
