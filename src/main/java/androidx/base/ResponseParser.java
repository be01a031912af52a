/*
 * Reads an OkHttp response body as a string and casts it to the given type. Try-with-resources
 * always closes the response.
 */
package androidx.base;

import java.io.IOException;

import okhttp3.Response;

public class ResponseParser<T> {
    private final Class<T> type;

    public ResponseParser(Class<T> type) {
        this.type = type;
    }

    public T parse(Response response) throws IOException {
        try (Response r = response) {
            return type.cast(r.body().string());
        }
    }
}
