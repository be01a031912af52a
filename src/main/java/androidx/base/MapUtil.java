package androidx.base;

import java.util.HashMap;

// Stand-in for the hidden strings: decodes nothing, see StringDecoder.
public final class MapUtil {
    public static String chainPut(long value, HashMap<String, String> map, String key, long next) {
        return MapHelper.putDecoded(value, map, key, next);
    }
}
