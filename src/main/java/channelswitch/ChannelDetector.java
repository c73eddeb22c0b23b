/*
 * Produces an identifying string for each of three installed video apps, or null when the app is
 * absent or every attempt fails. There are two sources: a config asset read through the other
 * app's package context, and the app's version code joined to the MD5 of its installed APK. The
 * first app tries the asset and falls back to the APK fingerprint. The second uses only the asset,
 * and the third uses only the fingerprint. Errors are caught and logged, never thrown.
 */
package channelswitch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

public class ChannelDetector {

    public static final String[] iqiyiKeys = {"02599", "155942_1e34e6d7f8db9ccb49d7565e08193b41",
            "158579_f2c06325b77e976640c7e43a4b734cc7"};
    public static final String[] youkuKeys = {"2121100101_4c5914acab67f2a9dfb015f9aa040ebb"};

    public static String getIqiyiChannel(Context context) {
        String result = null;
        if (CommonUtil.isPackageInstalled(context, "com.gitvdemo.video")) {
            try {
                Context app = context.createPackageContext("com.gitvdemo.video", Context.CONTEXT_IGNORE_SECURITY);
                String content = CommonUtil.readAssetText(app, "app.cfg");
                JSONObject jsonObject = new JSONObject(content);
                String uuid = jsonObject.getString("UUID");
                // Keeps the last five characters of the UUID, so "ab12345" gives "12345", which
                // passes the digit check and is returned. A UUID shorter than five characters
                // throws, which drops through to the fingerprint step.
                uuid = uuid.substring(uuid.length() - 5);
                if (TextUtils.isDigitsOnly(uuid)) {
                    result = uuid;
                    String log = "iqi1 channel: " + result;
                    PluginLog.debug(log);
                    return result;
                }
            } catch (Throwable e) {
                String log = "iqi1: " + e.getMessage();
                PluginLog.warn(log);
            }

            // Reached when the asset is missing, malformed or its suffix is not all digits. The
            // result becomes versionCode_md5, such as 120_ followed by 32 hex digits, or just
            // "120_" if the APK file cannot be found.
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo("com.gitvdemo.video", 0);
                int versionCode = pi.versionCode;
                File apk = new File(pi.applicationInfo.sourceDir);
                String md5 = CommonUtil.md5Of(apk);
                result = String.format("%s_%s", versionCode, md5);
                String log = "iqi2 channel: " + result;
                PluginLog.debug(log);
            } catch (Throwable e) {
                String log = "iqy2: " + Log.getStackTraceString(e);
                PluginLog.warn(log);
            }
        }
        return result;
    }

    public static String getTencentChannel(Context context) {
        String result = null;
        try {
            if (CommonUtil.isPackageInstalled(context, "com.ktcp.video")) {
                Context app = context.createPackageContext("com.ktcp.video", Context.CONTEXT_IGNORE_SECURITY);
                String content = CommonUtil.readAssetText(app, "channel.ini");
                // Keeps the text between the first '=' and any second '=' with newlines removed,
                // so "channel=ABC\n" yields "ABC". A missing asset or one without '=' throws, and
                // result stays null.
                result = content.split("=")[1].replaceAll("\n", "");
                String log = "tx channel: " + result;
                PluginLog.debug(log);
            }
        } catch (Throwable e) {
            String log = "tx: " + Log.getStackTraceString(e);
            PluginLog.warn(log);
        }
        return result;
    }

    /**
     * Fingerprint only: the version code and the APK MD5 are joined by an underscore. The result
     * is null if the app is missing or reading fails.
     */
    public static String getYoukuChannel(Context context) {
        String result = null;
        try {
            if (CommonUtil.isPackageInstalled(context, "com.cibn.tv")) {
                PackageInfo pi = context.getPackageManager().getPackageInfo("com.cibn.tv", 0);
                int versionCode = pi.versionCode;
                File apk = new File(pi.applicationInfo.sourceDir);
                String md5 = CommonUtil.md5Of(apk);
                result = String.format("%s_%s", versionCode, md5);
                String log = "yk channel: " + result;
                PluginLog.debug(log);
            }
        } catch (Throwable e) {
            String log = "yk: " + Log.getStackTraceString(e);
            PluginLog.warn(log);
        }
        return result;
    }
}
