package androidx.base;

// Stand-in for the hidden strings: decodes nothing, see StringDecoder.
public final class b00 {
    public static String a(long id) {
        return StringDecoder.decode(id);
    }
}
