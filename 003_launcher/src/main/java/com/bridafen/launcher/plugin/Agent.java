/*
 * Runs throttled startup routines for a context and reports their results through m.a(name,
 * value). The routines load an analytics class by name, work out an integrity status code from 0
 * to 6 for the running package, report the SDK level, and report installed package names that
 * match regexes in l.a. Each routine computes a current time as the system clock plus a diff_time
 * offset read from "sp_home". It compares that time with the last time stored in its own
 * preference file using m.a(now, last), and only when m.a returns false does it do the work and
 * store the new time. The last two routines each run inside their own try, so an exception there
 * is swallowed.
 */
package com.bridafen.launcher.plugin;

import __.k;
import __.l;
import __.m;
import __.n;
import __.p;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class Agent {

    /**
     * Set only when start receives a non-null ctx; getContext returns null until then.
     */
    public static Context context;

    public static void start(Context ctx) {
        p.a("Agent.start");
        if (ctx == null) {
            p.a("start: ctx is null");
            return;
        }
        context = ctx;

        // umeng analytics
        try {
            // A failure in either step is swallowed, so start carries on without the class.
            m.a_2 = ctx.getApplicationContext();
            m.b = ctx.getClassLoader().loadClass("com.umeng.analytics.MobclickAgent");
        } catch (Throwable e) {
        }

        // k1
        if (k.b == -1) {
            SharedPreferences homeSp = new n(ctx, "sp_home").a;
            // A missing offset adds -1, so a clock of 1000 ms gives 999.
            long nowTime = (homeSp == null ? -1L : homeSp.getLong("diff_time", -1L)) + System.currentTimeMillis();
            n k1SpName = new n(ctx, "c_k1");
            long lastTime = k1SpName.a == null ? -1L : k1SpName.a.getLong("last_time", -1L);
            // When m.a returns true, k.b stays -1, so the next start runs the check again.
            if (!m.a(nowTime, lastTime)) {
                int status = k.b;
                if (status == -1) {
                    String packageName = ctx.getPackageName();
                    String expectedSign = k.a.get(packageName);
                    // A package with no entry in k.a is given status 0 without any checks.
                    if (expectedSign == null) {
                        status = 0;
                    } else {
                        PackageManager packageManager = ctx.getPackageManager();
                        // Detect a proxied package manager
                        boolean proxied = false;
                        try {
                            String proxyName = m.a("YW5kcm9pZC5jb250ZW50LnBtLklQYWNrYWdlTWFuYWdlciRTdHViJFByb3h5");
                            // Reads a private field whose name comes from m.a and compares its
                            // value's class with another name from m.a. Any reflection failure
                            // leaves proxied false, so the check then passes.
                            Field declaredField = packageManager.getClass().getDeclaredField(m.a("bVBN"));
                            declaredField.setAccessible(true);
                            proxied = !proxyName.equals(declaredField.get(packageManager).getClass().getName());
                        } catch (Throwable e) {
                        }
                        if (proxied) {
                            status = 1;
                        } else {
                            PackageInfo info = null;
                            try {
                                // Flag 64 is PackageManager.GET_SIGNATURES, which the signature
                                // step needs; a failed lookup leaves info null and gives status 2.
                                info = packageManager.getPackageInfo(packageName, 64);
                            } catch (Throwable e) {
                            }
                            if (info == null) {
                                status = 2;
                            } else {
                                boolean badVersion;
                                try {
                                    // Passes only when versionCode is at most 100 and versionName,
                                    // with its dots removed, is all digits and sorts below "2" as
                                    // a string: "1.5" passes, "2.0" fails. An exception, such as a
                                    // null versionName, counts as a pass.
                                    if (info.versionCode <= 100) {
                                        String versionName = info.versionName;
                                        badVersion = !(TextUtils.isDigitsOnly(versionName.replaceAll("\\.", ""))
                                                && versionName.compareTo("2") < 0);
                                    } else {
                                        badVersion = true;
                                    }
                                } catch (Throwable e) {
                                    badVersion = false;
                                }
                                if (badVersion) {
                                    status = 3;
                                } else {
                                    // Compare the MD5 of the signing certificate
                                    boolean badSign = false;
                                    try {
                                        // Only the first signature is hashed. If reading it
                                        // throws, badSign stays false and this step passes; if
                                        // hashing fails, sign keeps its initial value and is still
                                        // compared.
                                        byte[] bs = info.signatures[0].toByteArray();
                                        String sign = "";
                                        try {
                                            MessageDigest digest = MessageDigest.getInstance("MD5");
                                            digest.update(bs);
                                            sign = m.a(digest.digest());
                                        } catch (Throwable e) {
                                        }
                                        badSign = !sign.equals(expectedSign);
                                    } catch (Throwable e) {
                                    }
                                    if (badSign) {
                                        status = 4;
                                    } else {
                                        // The application context's class must exactly match one
                                        // of these names; an exception while checking counts as a
                                        // match.
                                        String[] apps = {"com.bridafen.launcher.App", "com.stub.StubApp"};
                                        boolean unknownApp = false;
                                        try {
                                            String name = ctx.getApplicationContext().getClass().getName();
                                            unknownApp = true;
                                            for (String app : apps) {
                                                if (app.equals(name)) {
                                                    unknownApp = false;
                                                    break;
                                                }
                                            }
                                        } catch (Throwable e) {
                                            unknownApp = false;
                                        }
                                        if (unknownApp) {
                                            status = 5;
                                        } else {
                                            String[] hooks = {"com.cloudinject.feature.App",
                                                    "cc.binmt.signature.PmsHookApplication",
                                                    "bin.mt.apksignaturekillerplus.HookApplication"};
                                            boolean hooked = false;
                                            // Status 6 if any listed class can be loaded; a load
                                            // failure just moves on to the next name.
                                            for (String hook : hooks) {
                                                try {
                                                    ctx.getClassLoader().loadClass(hook);
                                                    hooked = true;
                                                    break;
                                                } catch (Throwable e) {
                                                }
                                            }
                                            status = hooked ? 6 : 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Cached so later start calls skip the routine, and reported under "c_k1" as a
                // decimal string; last_time is saved only when the preferences are available.
                k.b = status;
                m.a("c_k1", String.valueOf(status));
                if (k1SpName.a != null) {
                    k1SpName.a.edit()
                            .putLong("last_time", nowTime)
                            .apply();
                }
            }
        }

        // i_sys
        try {
            SharedPreferences homeSp = new n(ctx, "sp_home").a;
            long nowTime = System.currentTimeMillis() + (homeSp == null ? -1L : homeSp.getLong("diff_time", -1L));
            n isysSpName = new n(ctx, "sp_single");
            long lastTime = isysSpName.a == null ? -1L : isysSpName.a.getLong("sys_version_last_time", -1L);
            if (!m.a(nowTime, lastTime)) {
                // Reports the SDK level as a decimal string, e.g. "30", at most once per interval
                // judged by m.a.
                m.a("s_i_sys_version", String.valueOf(Build.VERSION.SDK_INT));
                if (isysSpName.a != null) {
                    isysSpName.a.edit()
                            .putLong("sys_version_last_time", nowTime)
                            .apply();
                }
            }
        } catch (Throwable e) {
        }

        // c_i1
        try {
            SharedPreferences homeSp = new n(ctx, "sp_home").a;
            long nowTime = (homeSp == null ? -1L : homeSp.getLong("diff_time", -1L)) + System.currentTimeMillis();
            n i1SpName = new n(ctx, "c_i_1");
            // Each visible package name is tested against every regex in l.a with find, so a
            // pattern can match any part of the name.
            for (PackageInfo info : ctx.getPackageManager()
                    .getInstalledPackages(0)) {
                String packageName = info.packageName;
                if (packageName == null) continue;
                for (String s : l.a) {
                    if (Pattern.compile(s)
                            .matcher(packageName)
                            .find()) {

                        long lastTime = i1SpName.a == null ? -1L : i1SpName.a.getLong(packageName, -1L);
                        // This only stops the pattern loop for this package; after a report, the
                        // remaining patterns are still tested and read back the time just stored.
                        if (m.a(nowTime, lastTime)) break;

                        // The throttle time is kept per package name, so each matching package has
                        // its own interval.
                        m.a("c_i_1", packageName);
                        if (i1SpName.a != null) {
                            i1SpName.a.edit()
                                    .putLong(packageName, nowTime)
                                    .apply();
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public static Context getContext() {
        return context;
    }

}
