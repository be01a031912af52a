package androidx.base;

// Stand-in for the code's hidden strings: it decodes nothing and gives "" for every id.
public final class StringDecoder {
    public static String decode(long id) {
        return "";
    }
}
