/*
 * Pairs a url with the headers sent with it; Empty is one shared instance, so a caller can test
 * for it by identity.
 */
package androidx.core.scraper;

import java.util.HashMap;
import java.util.Map;

public class SiteRequest {
    public static final SiteRequest Empty = new SiteRequest("", new HashMap<String, String>());

    public final String url;
    public final Map<String, String> headers;

    public SiteRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}
