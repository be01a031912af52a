package androidx.core.gec;

// s998's name for SiteRequest.
public class su extends androidx.core.scraper.SiteRequest {
    public su(String url, java.util.Map<String, String> headers) { super(url, headers); }
}
