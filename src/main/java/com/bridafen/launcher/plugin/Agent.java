/*
 * Runs the plugin start work for PluginAgent.startUp. It stores the context, sets
 * CommonUtil.appContext and an analytics class, writes a fixed encoded value to prefs, then runs
 * three blocks that each report at most once per hour. Each block takes "now" as the clock plus
 * the "diff_time" offset from "sp_home", compares it with its own last-run timestamp through
 * CommonUtil.isSameHour, and on a change reports an event and stores "now". The first block runs
 * ordered package checks only while PluginConstants.checkStatus is -1. Its first failing check
 * sets the status from 1 to 6, or 0 if none fail; the other blocks report a fixed package's
 * version bucket and the SDK level.
 */
package com.bridafen.launcher.plugin;

import channelswitch.CacheUtil;
import channelswitch.CommonUtil;
import channelswitch.PluginConstants;
import channelswitch.PluginLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.security.MessageDigest;

public class Agent
{
    /**
     * Set by start for a non-null context; getContext returns null before that.
     */
    public static Context hostContext;
    
    public static Context getContext() {
        return Agent.hostContext;
    }
    
    public static void start(final Context context) {
        PluginLog.debug("Agent.start");
        if (context == null) {
            PluginLog.debug("start: ctx is null");
            return;
        }
        Agent.hostContext = context;
        try {
            CommonUtil.appContext = context.getApplicationContext();
            // Failures here are swallowed. If the class is missing, appContext is already set but
            // analyticsClass keeps its previous value.
            CommonUtil.analyticsClass = context.getClassLoader().loadClass("com.umeng.analytics.MobclickAgent");
        }
        catch (Throwable t) {}
        try {
            // The fixed encoded value is decoded and written under "v_k_fl" in prefs "v_n" on
            // every start. Any decode or prefs exception is swallowed, and apply writes to disk
            // asynchronously.
            final String value = CommonUtil.base64Decode("ZDZjYWFub3U0NXoxeWEzNDd3YXk2cG9yNnExd2x5OHZxMjB5LGQ5MTN0YXdzZm9wenplZHdtaHB4djNkeHh0MDlmeGh3Y2J0cCwzNDk5dGpqcDZzeHY3Y2M2bzVtbGI1dGpvOW5rcGRhY3kwdmcsOTgwNWl1em41ZXdjeTZ1NGxtN2hpMHR1azVieWhzb3V3ZHgzLGIwYzBzOHU5ZG4yY2w2bG95bWxuaThmaW1ncm50OW1ka2JzMSwyYzUyMW1vMmw1NDh6amdtOHJyZjhweWFqZ3I5bXp5cW02ejYsNWY4OWx4bGN2bWd5cWlqNHpram8xYmYyNW5jYmpvbzJ1bHlkLDRmMzdqYzNwOWwya2czdzlsNWk1bWhmMWtlbmV3NmZ3M3FwdywyYjIzejNqbnFxZWQyNGhhdTlmcXplYjhpbG1sazh4enZkamQsNzI2ZXR5a3VweTNycGF1YTNidXB0MGxjamFrdnN1cGtndnl6");
            final SharedPreferences prefs = new CacheUtil(context, "v_n").prefs;
            if (prefs != null) {
                prefs.edit().putString("v_k_fl", value).apply();
            }
        }
        catch (Throwable t) {}
        // 校验结果：0 通过，1-6 对应下面各项检查未通过
        if (PluginConstants.checkStatus == -1) {
            final SharedPreferences homePrefs = new CacheUtil(context, "sp_home").prefs;
            // With no stored offset the default is -1, so "now" is one millisecond behind the
            // device clock.
            final long diffTime = homePrefs == null ? -1L : homePrefs.getLong("diff_time", -1L);
            final long now = System.currentTimeMillis() + diffTime;
            final CacheUtil cacheUtil = new CacheUtil(context, "c_k1");
            final long lastTime = cacheUtil.prefs == null ? -1L : cacheUtil.prefs.getLong("last_time", -1L);
            // Runs only when isSameHour(now, lastTime) is false; a missing "last_time" is read as
            // -1. When it is true nothing is checked and checkStatus stays -1 until a later start.
            if (!CommonUtil.isSameHour(now, lastTime)) {
                int status = PluginConstants.checkStatus;
                if (status == -1) {
                    final String packageName = context.getPackageName();
                    final String expectedKey = PluginConstants.packageKeys.get(packageName);
                    // A package with no entry in packageKeys passes with status 0 and skips every
                    // other check.
                    if (expectedKey == null) {
                        status = 0;
                    }
                    else {
                        final PackageManager packageManager = context.getPackageManager();
                        boolean classMismatch = false;
                        try {
                            final String expectedClassName = CommonUtil.base64Decode("YW5kcm9pZC5jb250ZW50LnBtLklQYWNrYWdlTWFuYWdlciRTdHViJFByb3h5");
                            // Reads a field of the PackageManager implementation by reflection and
                            // compares its runtime class name with the decoded expected name. Any
                            // reflection failure leaves classMismatch false, so the chain
                            // continues.
                            final Field declaredField = packageManager.getClass().getDeclaredField(CommonUtil.base64Decode("bVBN"));
                            declaredField.setAccessible(true);
                            classMismatch = !expectedClassName.equals(declaredField.get(packageManager).getClass().getName());
                        }
                        catch (Throwable t) {}
                        if (classMismatch) {
                            status = 1;
                        }
                        else {
                            PackageInfo packageInfo = null;
                            try {
                                // If the lookup throws, packageInfo stays null and the status
                                // becomes 2.
                                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                            }
                            catch (Throwable t) {}
                            if (packageInfo == null) {
                                status = 2;
                            }
                            else {
                                boolean badVersion;
                                try {
                                    // To pass, versionCode must be at most 100 and versionName
                                    // must be digits once dots are removed and sort below "2" as a
                                    // string. For example "1.0.3" gives "103" and passes, while
                                    // "2.0" or versionCode 101 fails. A null versionName throws
                                    // and counts as passing.
                                    if (packageInfo.versionCode <= 100) {
                                        final String versionName = packageInfo.versionName;
                                        badVersion = !(TextUtils.isDigitsOnly(versionName.replaceAll("\\.", "")) && versionName.compareTo("2") < 0);
                                    }
                                    else {
                                        badVersion = true;
                                    }
                                }
                                catch (Throwable t) {
                                    badVersion = false;
                                }
                                if (badVersion) {
                                    status = 3;
                                }
                                else {
                                    boolean signatureMismatch;
                                    try {
                                        // The hex MD5 of the first signature must equal
                                        // expectedKey. A digest failure compares the empty hex
                                        // instead, while an exception reading the signatures
                                        // counts as a match.
                                        final byte[] signature = packageInfo.signatures[0].toByteArray();
                                        String hex = "";
                                        try {
                                            final MessageDigest md5 = MessageDigest.getInstance("MD5");
                                            md5.update(signature);
                                            hex = CommonUtil.toHex(md5.digest());
                                        }
                                        catch (Throwable t) {}
                                        signatureMismatch = !hex.equals(expectedKey);
                                    }
                                    catch (Throwable t) {
                                        signatureMismatch = false;
                                    }
                                    if (signatureMismatch) {
                                        status = 4;
                                    }
                                    else {
                                        final String[] applicationClasses = { "com.bridafen.launcher.App", "com.stub.StubApp" };
                                        boolean unknownApplication;
                                        try {
                                            // The application context's class name must equal one
                                            // of the two listed names; an exception while reading
                                            // it counts as passing.
                                            final String name = context.getApplicationContext().getClass().getName();
                                            unknownApplication = true;
                                            for (final String appName : applicationClasses) {
                                                if (appName.equals(name)) {
                                                    unknownApplication = false;
                                                    break;
                                                }
                                            }
                                        }
                                        catch (Throwable t) {
                                            unknownApplication = false;
                                        }
                                        if (unknownApplication) {
                                            status = 5;
                                        }
                                        else {
                                            // If any of these classes loads through the context's
                                            // class loader, the status is 6; the loop stops at the
                                            // first class found.
                                            final String[] hookClasses = { "com.cloudinject.feature.App", "cc.binmt.signature.PmsHookApplication", "bin.mt.apksignaturekillerplus.HookApplication" };
                                            boolean classFound = false;
                                            for (final String className : hookClasses) {
                                                boolean loaded = false;
                                                try {
                                                    context.getClassLoader().loadClass(className);
                                                    loaded = true;
                                                }
                                                catch (Throwable t) {}
                                                if (loaded) {
                                                    classFound = true;
                                                    break;
                                                }
                                            }
                                            status = classFound ? 6 : 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Storing a status other than -1 makes later calls skip the whole block. The
                // status is reported under "c_k1", and "last_time" is saved only on this path.
                PluginConstants.checkStatus = status;
                CommonUtil.reportEvent("c_k1", String.valueOf(status));
                if (cacheUtil.prefs != null) {
                    cacheUtil.prefs.edit().putLong("last_time", now).apply();
                }
            }
        }
        try {
            final SharedPreferences homePrefs = new CacheUtil(context, "sp_home").prefs;
            final long diffTime = homePrefs == null ? -1L : homePrefs.getLong("diff_time", -1L);
            final long now = System.currentTimeMillis() + diffTime;
            // "sp_single" is shared by this block and the next, which keep separate timestamp
            // keys.
            final CacheUtil cacheUtil = new CacheUtil(context, "sp_single");
            final long lastTime = cacheUtil.prefs == null ? -1L : cacheUtil.prefs.getLong("xiri_last_time", -1L);
            if (!CommonUtil.isSameHour(now, lastTime)) {
                String xiriVersion = "";
                try {
                    // A missing package throws here, which leaves xiriVersion empty and reports "0".
                    xiriVersion = context.getPackageManager().getPackageInfo("com.iflytek.xiri", 0).versionName;
                }
                catch (Throwable t) {}
                // Only an exact match with one of these two versions reports "1". Any other
                // non-blank version reports "2", and a missing package or blank name reports "0".
                final String[] listedVersions = { "5.6.2.79959587", "5.6.2.79959589" };
                String ratio;
                if (!CommonUtil.isBlank(xiriVersion)) {
                    ratio = "2";
                    for (final String version : listedVersions) {
                        if (version.equals(xiriVersion)) {
                            ratio = "1";
                            break;
                        }
                    }
                }
                else {
                    ratio = "0";
                }
                CommonUtil.reportEvent("s_i_xiri_ratio", ratio);
                if (cacheUtil.prefs != null) {
                    cacheUtil.prefs.edit().putLong("xiri_last_time", now).apply();
                }
            }
        }
        catch (Throwable t) {}
        // Each reporting block has its own try, so a failure in one does not skip the blocks after
        // it.
        try {
            final SharedPreferences homePrefs = new CacheUtil(context, "sp_home").prefs;
            final long diffTime = homePrefs == null ? -1L : homePrefs.getLong("diff_time", -1L);
            final long now = diffTime + System.currentTimeMillis();
            final CacheUtil cacheUtil = new CacheUtil(context, "sp_single");
            final long lastTime = cacheUtil.prefs == null ? -1L : cacheUtil.prefs.getLong("sys_version_last_time", -1L);
            if (!CommonUtil.isSameHour(now, lastTime)) {
                // Reports the device's SDK level as text, for example "28".
                CommonUtil.reportEvent("s_i_sys_version", String.valueOf(Build.VERSION.SDK_INT));
                if (cacheUtil.prefs != null) {
                    cacheUtil.prefs.edit().putLong("sys_version_last_time", now).apply();
                }
            }
        }
        catch (Throwable t) {}
    }
}
