/*
 * Process-wide string key/value store kept in a static, unsynchronized HashMap. Blank keys are
 * ignored on read and write, and replaceCache keeps the old contents when given null or an empty
 * map.
 */
package channelswitch;

import java.util.HashMap;
import java.util.Map;

public class ConfigCache {

    public static final Map<String, String> cache = new HashMap<>();

    public static String getValue(String key) {
        if (CommonUtil.isBlank(key)) return null;
        return cache.get(key);
    }

    public static void putValue(String key, String value) {
        if (CommonUtil.isBlank(key)) return;
        cache.put(key, value);
    }

    public static void replaceCache(Map<String, String> map) {
        if (map == null || map.isEmpty()) return;
        cache.clear();
        cache.putAll(map);
    }
}
