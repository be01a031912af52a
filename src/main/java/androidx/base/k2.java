package androidx.base;

import java.util.HashMap;

// Stand-in for the hidden strings: decodes nothing, see StringDecoder.
public final class k2 {
    public static String G(long value, HashMap<String, String> map, String key, long next) {
        return MapHelper.putDecoded(value, map, key, next);
    }

    public static StringBuilder q(String text) {
        return new StringBuilder().append(text);
    }
}
