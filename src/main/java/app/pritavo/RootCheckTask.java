/*
 * Runs at most once per hour, as judged by CommonUtil.isSameHour. It tries to start su, reports an
 * s_i_root_get event with "1" or "0", and stores the attempt time. Time is the device clock
 * corrected by a stored diff_time, and the last-run time lives in the sp_single store.
 */
package app.pritavo;

import android.content.Context;
import android.content.SharedPreferences;

import channelswitch.CommonUtil;

public class RootCheckTask implements Runnable {

    public final Context appContext;

    public RootCheckTask(Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        try {
            SharedPreferences prefs = new CacheUtil(appContext, "sp_home").prefs;
            // A missing diff_time gives -1, so ntpTime becomes the device time minus 1 ms rather
            // than failing.
            long diffTime = prefs == null ? -1 : prefs.getLong("diff_time", -1);
            long ntpTime = System.currentTimeMillis() + diffTime;

            CacheUtil cacheUtil = new CacheUtil(appContext, "sp_single");

            prefs = cacheUtil.prefs;
            long lastGetTime = prefs == null ? -1 : prefs.getLong("root_get_last_time", -1);
            if (!CommonUtil.isSameHour(ntpTime, lastGetTime)) {
                String rootInfo = "0";
                Process su = null;
                try {
                    su = Runtime.getRuntime().exec("su");
                    // Closing su's stdin gives it end of input, so it can exit and waitFor returns
                    // instead of blocking.
                    su.getOutputStream().close();
                    su.waitFor();
                    // "1" means only that su started and exited; the exit code is not checked. "0"
                    // remains when exec or waitFor throws.
                    rootInfo = "1";
                } catch (Throwable t) {
                } finally {
                    if (su != null)
                        su.destroy();
                }
                CommonUtil.reportEvent("s_i_root_get", rootInfo);

                prefs = cacheUtil.prefs;
                // The time is stored after reporting, so a failure earlier in the run leaves the
                // hour unmarked and the check can run again.
                if (prefs != null)
                    prefs.edit().putLong("root_get_last_time", ntpTime).apply();
            }
        } catch (Throwable ignore) {
        }
    }

}
