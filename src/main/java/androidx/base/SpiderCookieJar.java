/*
 * Cookie store for OkHttp that keeps cookies in memory, keyed by host name. It uses a concurrent
 * map so requests on several threads can share it.
 */
package androidx.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SpiderCookieJar implements CookieJar {
    private final Map<String, List<Cookie>> cookies = new ConcurrentHashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
        // Replaces the host's whole list, so cookies from earlier responses to that host are
        // dropped.
        cookies.put(url.host(), list);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = cookies.get(url.host());
        // A host with no saved cookies gets an empty list.
        return list != null ? list : new ArrayList<Cookie>();
    }
}
