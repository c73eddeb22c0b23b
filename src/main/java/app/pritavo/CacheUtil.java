/*
 * Chooses a key-value store by name and exposes it as prefs: the platform SharedPreferences file
 * when it already holds entries, otherwise an MMKV store with the same id, which implements the
 * same interface.
 */
package app.pritavo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import channelswitch.PluginLog;

import java.util.Map;

public class CacheUtil {

    public SharedPreferences prefs;

    public CacheUtil(Context context, String spName) {
        try {
            prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            Map<String, ?> all = prefs.getAll();
            // If getSharedPreferences throws, prefs stays null. If the MMKV call throws, prefs
            // keeps the empty platform file. Callers null-check prefs for this reason.
            if (all == null || all.isEmpty()) {
                prefs = MMKV.mmkvWithID(spName, MMKV.SINGLE_PROCESS_MODE);
            }
        } catch (Throwable e) {
            PluginLog.warn("CacheUtil: " + Log.getStackTraceString(e));
        }
    }

}
