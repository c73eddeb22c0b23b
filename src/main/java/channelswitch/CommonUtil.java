/*
 * Static helpers for the plugin: hex and Base64 conversion, MD5 of files, asset reading, package
 * checks and launches, reflective static calls, an hour comparison in a fixed UTC+8 zone, and
 * event reporting. Most helpers turn failures into a neutral result (false, null or an empty
 * string) instead of throwing. invokeStatic propagates reflection exceptions. reportEvent does
 * nothing until analyticsClass and appContext are assigned from outside.
 */
package channelswitch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CommonUtil {

    /**
     * Class whose public static onEvent(Context, String, String) receives reported events; while
     * null, reporting is skipped.
     */
    public static Class analyticsClass = null;
    public static Context appContext;

    /**
     * Each byte is masked to 0..255 and padded to two lowercase digits, so {0x0A, (byte)0xFF}
     * becomes "0aff". The output is always twice as long as the input.
     */
    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (final byte b : data) {
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * defaultValue is not read. Null is returned when clazz is null or methodName is blank.
     * Parameter types come from the runtime arguments so that getMethod can find a matching public
     * signature.
     */
    public static Object invokeStatic(Object defaultValue, Class clazz, String methodName, Object[] inParams) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (clazz == null) {
            if (PluginLog.level <= Log.INFO) Log.i("ReflectUtil", "Class parameter cannot be empty.");
            return null;
        }
        if (CommonUtil.isBlank(methodName)) {
            if (PluginLog.level <= Log.INFO) Log.i("ReflectUtil", "Method name cannot be empty.");
            return null;
        }
        Class<?>[] classes = new Class<?>[inParams.length];
        for (int i = 0; i < inParams.length; i++) {
            Object param = inParams[i];
            Class<?> paramClass;
            // Boxed values map to primitive types, so an Integer argument matches an int
            // parameter. Context, Map and List map to their base types, so a HashMap argument
            // still matches a parameter declared as Map.
            if (param instanceof Context) {
                paramClass = Context.class;
            } else if (param instanceof Boolean) {
                paramClass = Boolean.TYPE;
            } else if (param instanceof Byte) {
                paramClass = Byte.TYPE;
            } else if (param instanceof Short) {
                paramClass = Short.TYPE;
            } else if (param instanceof Integer) {
                paramClass = Integer.TYPE;
            } else if (param instanceof Long) {
                paramClass = Long.TYPE;
            } else if (param instanceof Float) {
                paramClass = Float.TYPE;
            } else if (param instanceof Double) {
                paramClass = Double.TYPE;
            } else if (param instanceof Character) {
                paramClass = Character.TYPE;
            } else if (param instanceof Map) {
                paramClass = Map.class;
            } else if (param instanceof List) {
                paramClass = List.class;
            } else {
                // A null element throws NullPointerException here, and inParams itself must be
                // non-null.
                paramClass = param.getClass();
            }
            classes[i] = paramClass;
        }
        // getMethod sees only public methods, and a mismatch throws NoSuchMethodException to the
        // caller. The null receiver requires the method to be static.
        Method method = clazz.getMethod(methodName, classes);
        return method.invoke(null, inParams);
    }

    public static boolean isSameHour(long compare, long base) {
        // Both times are rendered to year-month-day-hour in UTC+8 and compared as strings. So
        // 10:00 and 10:59 match, while 10:59 and 11:00 do not, though only a minute apart.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
        fmt.setTimeZone(tz);
        String c = fmt.format(new Date(compare));

        SimpleDateFormat fmt2 = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        fmt2.setTimeZone(tz);
        String b = fmt2.format(new Date(base));

        return !isBlank(c) && !isBlank(b) && c.equals(b);
    }

    /**
     * Returns "" when the file is missing or any read fails, otherwise 32 lowercase hex digits.
     */
    public static String md5Of(File file) {
        String hex = "";
        if (!file.exists()) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, count);
            }
            closeQuietly(in);

            byte[] data = messageDigest.digest();
            hex = toHex(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * Base64解码
     *
     * @return 解码后字符串
     */
    public static String base64Decode(String text) {
        if (isBlank(text)) return "";

        // The decoded bytes become a String in the platform default charset. Malformed Base64
        // makes decode throw IllegalArgumentException, which is not caught here.
        byte[] source = Base64.decode(text, Base64.NO_WRAP);
        return new String(source);
    }

    /**
     * 安静关闭IO对象
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable ignore) {}
    }

    /**
     * 上报统计事件
     * @param event 事件名称
     * @param param 事件参数
     */
    public static void reportEvent(String event, String param) {
        // Does nothing until both analyticsClass and appContext are set; reflection errors are
        // swallowed.
        if (analyticsClass == null || appContext == null) {
            return;
        }
        try {
            invokeStatic(null, analyticsClass, "onEvent", new Object[]{appContext, event, param});
        } catch (Throwable ignore) { }
    }

    public static boolean isDefaultChannel() {
        // A null key or a key never stored gives null from ConfigCache.
        final String channel = ConfigCache.getValue("channel");
        final String firstChannel = ConfigCache.getValue("firstChannel");
        String log = "channel is " + channel + ", first channel is " + firstChannel;
        PluginLog.debug(log);
        //noinspection SimplifiableIfStatement
        if (firstChannel == null) {
            return true;
        }
        return firstChannel.equals("shunhong");
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; this is caught
            // and reported as not installed.
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
            if (pi != null) {
                installed = true;
            }
        } catch (Throwable ignore) {}
        return installed;
    }

    public static boolean launchPackage(Context context, String pkg) {
        boolean handled = false;
        try {
            // Returns true only when startActivity returns without throwing. Any exception,
            // including one from a package with no launch intent, leaves it false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            context.startActivity(intent);
            handled = true;
        } catch (Throwable ignore) {
        }
        return handled;
    }

    /**
     * Whitespace-only text counts as blank, so both null and "  " return true.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Reads from the assets of whatever context is passed; ChannelDetector passes another
     * package's context to read that app's files.
     */
    public static String readAssetText(Context ctx, String name) {
        int size;
        byte[] buffer;
        InputStream in = null;
        try {
            // The whole stream is read and decoded as UTF-8; any failure returns null,
            // and the stream is closed either way.
            in = ctx.getResources().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            buffer = new byte[4096];
            while ((size = in.read(buffer)) != -1)
                out.write(buffer, 0, size);
            return out.toString("UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }
}
