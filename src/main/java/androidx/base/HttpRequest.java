/*
 * Builds a GET request for a fixed URL with the headers from its insertion-ordered map. setClient
 * must run before newCall, or the null client makes newCall throw.
 */
package androidx.base;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class HttpRequest {
    public final HeaderMap headers = new HeaderMap();
    private final String url;
    private OkHttpClient client;

    protected HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest create(String url) {
        // The only factory here, it returns a SimpleHttpRequest.
        return new SimpleHttpRequest(url);
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public Call newCall() {
        // Headers.of throws on a null header name or value.
        return client.newCall(new Request.Builder().url(url).headers(Headers.of(headers)).get().build());
    }

    public static class HeaderMap extends LinkedHashMap<String, String> {
        public void addAll(Map<String, String> map) {
            putAll(map);
        }
    }
}
