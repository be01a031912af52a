package androidx.base;

import java.util.HashMap;

// Stand-in for the hidden strings: decodes nothing, see StringDecoder.
public final class MapHelper {
    public static String putDecoded(long value, HashMap<String, String> map, String key, long next) {
        map.put(key, StringDecoder.decode(value));
        return StringDecoder.decode(next);
    }
}
