/*
 * Base type for site scrapers: each *Url method gives the request for a page and the method of the
 * same name turns that page's HTML into a JSON string, with empty defaults for both. init chooses
 * the OkHttpClient; fetch sends a SiteRequest through that client and returns the body as a
 * string, so init has to run before fetch.
 */
package androidx.core.scraper;

import android.content.Context;

import androidx.base.CustomSslSocketFactory;
import androidx.base.HttpClientHolder;
import androidx.base.HttpRequest;
import androidx.base.ResponseParser;
import androidx.base.SimpleHttpRequest;
import androidx.base.SpiderCookieJar;
import androidx.base.SpiderHostnameVerifier;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class Spider {

    /**
     * Stays null until init runs.
     */
    public OkHttpClient okHttpClient = null;
    /**
     * SiteRequest.Empty is the default result of every request builder; subclasses override only
     * the pages they support.
     */
    public SiteRequest homeUrl() {
        return SiteRequest.Empty;
    }

    public SiteRequest homeVideoUrl() {
        return SiteRequest.Empty;
    }

    public SiteRequest categoryUrl(String tid, String pg, LinkedHashMap<String, String> extend) {
        return SiteRequest.Empty;
    }

    public SiteRequest detailUrl(List<String> ids) {
        return SiteRequest.Empty;
    }

    public SiteRequest playerUrl(String flag, String id) {
        return SiteRequest.Empty;
    }

    public SiteRequest searchUrl(String key) {
        return SiteRequest.Empty;
    }

    /**
     * An empty string is the default result for every page a subclass does not parse.
     */
    public String home(String url, String html) {
        return "";
    }

    public String homeVideo(String url, String html) {
        return "";
    }

    public String category(String url, String html) {
        return "";
    }

    public String detail(String url, String html) {
        return "";
    }

    public String player(String url, String html) {
        return "";
    }

    public String search(String url, String html) {
        return "";
    }

    /**
     * Returning false makes init use the shared default client.
     */
    public boolean useSpiderClient() {
        return false;
    }
    public boolean snifferCheck(String resource) {
        return false;
    }
    /**
     * Builds a dedicated client with 10-second timeouts when useSpiderClient is true.
     */
    public void init(Context context) {
        if (useSpiderClient()) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS);
            try {
                HttpClientHolder.CustomTrustManager trustManager = new HttpClientHolder.CustomTrustManager();
                // If TLS setup throws, the error is logged and the client is built without these
                // settings.
                builder.sslSocketFactory(new CustomSslSocketFactory(trustManager), trustManager);
                builder.hostnameVerifier(SpiderHostnameVerifier.INSTANCE);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Each dedicated client gets its own cookie jar.
            builder.cookieJar(new SpiderCookieJar());
            okHttpClient = builder.build();
        } else {
            okHttpClient = HttpClientHolder.defaultClient;
        }
    }

    public OkHttpClient httpClient() {
        return okHttpClient;
    }
    /**
     * Adds all of the request's headers, runs the call synchronously and parses the body as a
     * String.
     */
    public String fetch(SiteRequest request) {
        try {
            HttpRequest builder = HttpRequest.create(request.url);
            builder.setClient(okHttpClient);
            HttpRequest getRequest = (SimpleHttpRequest) builder;
            getRequest.headers.addAll(request.headers);
            return new ResponseParser<String>(String.class).parse(getRequest.newCall().execute());
        } catch (IOException th) {
            th.printStackTrace();
        }
        // Reached when the call throws IOException.
        return "";
    }
}
