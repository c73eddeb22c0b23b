/*
 * Static helpers shared by the plugin: forwarding analytics events by reflection, prompting
 * installation of a downloaded APK, comparing a package signature digest, checking or launching
 * installed packages, bucketing times by hour, reading system properties, probing for root
 * indicators, hex encoding and reading assets. Event reporting depends on the static fields
 * appContext and eventClass being set first; until both are non-null, reportEvent does nothing.
 * Most methods catch Throwable and turn a failure into false, null or an empty result, so callers
 * see a value rather than an exception.
 */
package app.pritavo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppUtils {

    /**
     * Both fields must be non-null before either reportEvent overload does anything; nothing in
     * this class assigns them.
     */
    public static Context appContext;
    public static Class eventClass;

    /**
     * Looks up a public static onEvent(Context, String, String) on eventClass through
     * invokeStaticMethod, which maps any Context subclass to Context.class. A missing method or an
     * exception thrown inside onEvent is swallowed.
     */
    public static void reportEvent(String eventId, String eventParam) {
        if (eventClass != null && appContext != null) {
            try {
                AppUtils.invokeStaticMethod(null, eventClass, "onEvent",
                        new Object[]{appContext, eventId, eventParam});
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * The Map argument is matched as Map.class, so eventClass must declare onEvent(Context,
     * String, Map) for this overload to reach it.
     */
    public static void reportEvent(String eventId, Map<String, String> map) {
        if (eventClass != null && appContext != null) {
            try {
                AppUtils.invokeStaticMethod(null, eventClass, "onEvent",
                        new Object[]{appContext, eventId, map});
            } catch (Throwable ignore) {
            }
        }
    }

    public static boolean installApkBeforeN(Context context, File apkPath) {
        boolean result = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(apkPath);
            Logger.d("apk", "before N uri: " + uri.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the context passed in may be the application rather
            // than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            result = false;
            Logger.d("apk", "install failed before N", e);
        }
        return result;
    }

    public static boolean installApkAfterN(Context context, File apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkPath);
            } catch (Throwable e) {
                uri = Uri.parse(String.format("content://%s.fileProvider/dsj_files/%s", context.getPackageName(), apkPath.getName()));
            }
            Logger.d("apk", "after N uri: " + uri.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            Logger.d("apk", "install failed after N", e);
        }
        return false;
    }

    /**
     * Null, empty or whitespace-only input returns "" without decoding. The decoded bytes become a
     * String in the platform default charset.
     */
    public static String decodeBase64(String value) {
        return isEmpty(value) ? "" : new String(Base64.decode(value, Base64.NO_WRAP));
    }

    /**
     * Returns true only when the digest of the first signature was computed and differs from the
     * expected value. Any failure, such as null or empty signatures, returns false, the same
     * answer as a match.
     */
    public static boolean isSignatureMismatch(PackageInfo packageInfo, String signature) {
        try {
            byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
            return !DigestUtil.digest(signatureBytes).equals(signature);
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * An absent package makes getPackageInfo throw rather than return null, so the catch is what
     * yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Any exception from the lookup or from startActivity, including the case where the package
     * has no launch activity, yields false.
     */
    public static boolean launchPackage(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Formats both times as yyyyMMddHH in fixed GMT+8, so they match only inside the same clock
     * hour there. Example: 0 ms and 3 599 999 ms both give 1970010108 and match, while 3 600 000
     * ms gives 1970010109.
     */
    public static boolean isSameHour(long nowTime, long lastTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String nowTimeStr = sdf.format(new Date(nowTime));

        sdf = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String lastTimeStr = sdf.format(new Date(lastTime));
        return !(isEmpty(nowTimeStr) || isEmpty(lastTimeStr)) && (nowTimeStr.equals(lastTimeStr));
    }

    /**
     * Null is ignored and any exception from close is swallowed, so this can sit in a finally
     * block.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Tries the hidden SystemProperties.get through reflection first. Any failure, or a blank
     * result, falls through to the shell.
     */
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            Object object = get.invoke(SystemProperties, key);
            if (object instanceof String)
                value = (String) object;
        } catch (Throwable ignore) {
        }
        // Fallback: runs getprop for the key and keeps only the first line of its output. The
        // result can still be null when that also fails or prints nothing.
        if (isEmpty(value)) {
            BufferedReader br = null;
            try {
                Process p = Runtime.getRuntime().exec("getprop " + key);
                br = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                value = br.readLine();
            } catch (Throwable ignore) {
                value = null;
            }
            closeQuietly(br);
        }
        return value;
    }

    /**
     * True when the firstChannel label is absent or equals the fixed name. The current channel is
     * only logged and plays no part in the result.
     */
    public static boolean isDefaultChannel() {
        String currentChannel = AppLabels.labelOf("channel");
        String firstChannel = AppLabels.labelOf("firstChannel");
        Logger.d("xj_plugin", "channel is " + currentChannel + ", first channel is " + firstChannel);
        return firstChannel == null || firstChannel.equals("shunhong");
    }

    /**
     * Reports whether the command printed at least one line on standard output. The command string
     * is split on whitespace by Runtime.exec. A failure to start or read gives false, and the
     * finally block closes the reader and destroys the process either way.
     */
    public static boolean hasCommandOutput(String command) {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            return line != null;
        } catch (Throwable e) {
            return false;
        } finally {
            closeQuietly(reader);
            if (process != null)
                process.destroy();
        }
    }

    /**
     * Returns true as soon as any one of these fixed su or Superuser paths exists. Only existence
     * is checked; nothing is run.
     */
    public static boolean hasSuBinary() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Masking with 0xFF maps negative bytes to 0..255, so (byte)0xFF gives "ff" rather than
     * "ffffffff". Single digits are zero-padded, e.g. {0x0A, 0xFF} gives "0aff". An empty array
     * gives "".
     */
    public static String bytesToHex(byte[] barray) {
        StringBuilder sb = new StringBuilder();
        for (byte b : barray) {
            String hexString = Integer.toHexString(b & 0xFF);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Builds the parameter-type list from the runtime arguments and calls a public static method
     * with a null receiver. A null class or blank name logs and returns null. A null args array or
     * null element throws. Example: {context, "id", "x"} looks up (Context, String, String).
     */
    public static Object invokeStaticMethod(Object obj, Class clazz,
                                            String methodName,
                                            Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (clazz == null) {
            Logger.d("ReflectUtil", "Class parameter cannot be empty.");
            return null;
        } else if (AppUtils.isEmpty(methodName)) {
            Logger.d("ReflectUtil", "Method name cannot be empty.");
            return null;
        }
        Class<?>[] parameterTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Context) { //Context子类统一按Context匹配
                parameterTypes[i] = Context.class;
            } else if (args[i] instanceof Boolean) {
                parameterTypes[i] = boolean.class;
            } else if (args[i] instanceof Byte) {
                parameterTypes[i] = byte.class;
            } else if (args[i] instanceof Short) {
                parameterTypes[i] = short.class;
            } else if (args[i] instanceof Integer) {
                parameterTypes[i] = int.class;
            } else if (args[i] instanceof Long) {
                parameterTypes[i] = long.class;
            } else if (args[i] instanceof Float) {
                parameterTypes[i] = float.class;
            } else if (args[i] instanceof Double) {
                parameterTypes[i] = double.class;
            } else if (args[i] instanceof Character) {
                parameterTypes[i] = char.class;
            } else if (args[i] instanceof Map) {
                parameterTypes[i] = Map.class;
            } else if (args[i] instanceof List) {
                parameterTypes[i] = List.class;
            } else {
                // Any other argument must match the declared parameter type exactly. A parameter
                // declared as a wider type, such as Object, will not match.
                parameterTypes[i] = args[i].getClass();
            }
        }
        // getMethod finds public methods only, including inherited ones, and throws
        // NoSuchMethodException when nothing matches.
        Method declaredMethod = clazz.getMethod(methodName, parameterTypes);
        return declaredMethod.invoke(null, args);
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8. On any failure it
     * prints the stack trace and returns null, and the stream is closed in every case.
     */
    public static String readAsset(Context context, String assetName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = inputStream.read(buffer)) != -1)
                out.write(buffer, 0, size);
            return out.toString("UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Whitespace-only strings count as empty, because trim removes them first.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

}
