/*
 * Keeps a fixed voice package up to date. After a 5 s delay it checks the installed copy's
 * signature digest and, if it matches, sends the copy's version, the host version and the channel
 * label to a server. It downloads the returned APK into the files directory and checks the
 * archive's package name and signature. A mismatching file is deleted; otherwise an install prompt
 * is opened. Every failure ends in the outer catch and is logged.
 */
package app.pritavo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;

import org.json.JSONObject;

public class VoiceCheckTask implements Runnable {
    public final Context appContext;

    public VoiceCheckTask(Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        try {
            SystemClock.sleep(5000);
            PackageManager packageManager = appContext.getPackageManager();
            // An absent package throws NameNotFoundException here, which ends the run through the
            // outer catch.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.iflytek.xiri", PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                Logger.e("checkVoice", "not install");
            } else {
                // isSignatureMismatch returns false when the digest cannot be computed, so such a
                // package continues to the update path.
                if (AppUtils.isSignatureMismatch(packageInfo, "2188f452181b8208ac28480cbfecd0ad")) {
                    Logger.e("checkVoice", "cracked");
                } else {
                    int voiceVersionCode = packageInfo.versionCode;
                    PackageInfo hostPackInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
                    int hostVersionCode = hostPackInfo.versionCode;
                    String channel = AppLabels.labelOf("channel");
                    Logger.d("checkVoice", channel + ", " + hostVersionCode + ", " + voiceVersionCode);
                    String url = String.format("http://api.vendor.example/api/list/plugin?voiceVersionCode=%s&versionCode=%s&channel=%s",
                            voiceVersionCode, hostVersionCode, channel);
                    HttpRequest request = new HttpRequest(url, "GET", true, null);
                    String jsonStr = request.execute();

                    // The response must contain data.voiceUrl. A missing key or non-JSON body
                    // throws JSONException and ends the run.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject info = jsonObject.getJSONObject("data");
                    String voiceUrl = info.getString("voiceUrl");

                    // The file is named after the digest of the URL, so the same URL always maps
                    // to the same path in the files directory.
                    File voiceApk = new File(appContext.getFilesDir(), String.format("%s.apk", DigestUtil.digest(voiceUrl.getBytes())));
                    final Downloader downloader = new Downloader(appContext, voiceUrl, voiceApk);
                    downloader.resume = false;
                    int response = downloader.download();
                    Logger.d("checkVoice", "voiceUrl: " + voiceUrl + ", " + voiceApk.length() + ", " + response);
                    // Only a 200 or 304 download result with an existing file counts. The archive
                    // is checked before any install prompt.
                    if ((response == 200 || response == 304) && appContext != null && voiceApk.exists()
                            && !isExpectedVoiceApk(packageManager, voiceApk)) {
                        Logger.e("checkVoice", "apk signature mismatch");
                        voiceApk.delete();
                    } else if ((response == 200 || response == 304) && appContext != null && voiceApk.exists()) {
                        // The file is made world-readable so an installer in another process can
                        // open it.
                        voiceApk.setReadable(true, false);
                        voiceApk.setExecutable(true, false);
                        // Tries the method suited to the running API level first and the other one
                        // only if it returned false.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            if (!AppUtils.installApkBeforeN(appContext, voiceApk)) {
                                AppUtils.installApkAfterN(appContext, voiceApk);
                            }
                        } else {
                            if (!AppUtils.installApkAfterN(appContext, voiceApk)) {
                                AppUtils.installApkBeforeN(appContext, voiceApk);
                            }
                        }
                    }
                }
            }

        } catch (Throwable e) {
            Logger.d("checkVoice", "", e);
        }
    }

    /**
     * getPackageArchiveInfo returns null for a file it cannot parse. Signatures are checked for
     * non-null and non-empty before isSignatureMismatch, because that method treats its own
     * failures as a match.
     */
    private static boolean isExpectedVoiceApk(PackageManager packageManager, File apk) {
        PackageInfo apkInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        return apkInfo != null
                && "com.iflytek.xiri".equals(apkInfo.packageName)
                && apkInfo.signatures != null
                && apkInfo.signatures.length > 0
                && !AppUtils.isSignatureMismatch(apkInfo, "2188f452181b8208ac28480cbfecd0ad");
    }
}
