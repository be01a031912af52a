package androidx.base;

// Stand-in for the code's hidden strings: by the project rule it decodes nothing and gives "" for every id.
public final class StringDecoder {
    public static String decode(long id) {
        return "";
    }
}
