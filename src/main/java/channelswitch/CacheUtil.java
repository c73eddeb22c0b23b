/*
 * Opens a named key-value store: the platform SharedPreferences file is kept when it already holds
 * entries, otherwise an MMKV store with the same ID replaces it. Failures are logged as warnings.
 */
package channelswitch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.Map;

public class CacheUtil {

    public SharedPreferences prefs;

    public CacheUtil(Context context, String name) {
        try {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            Map<String, ?> map = prefs.getAll();
            if (map == null || map.isEmpty()) {
                // An empty or missing preferences file switches prefs to the MMKV store.
                prefs = MMKV.mmkvWithID(name, MMKV.SINGLE_PROCESS_MODE);
            }
        } catch (Throwable e) {
            String log = "CacheUtil: " + Log.getStackTraceString(e);
            PluginLog.warn(log);
        }
    }
}
