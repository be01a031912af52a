/*
 * HttpRequest subclass that only passes a URL to the parent constructor.
 */
package androidx.base;

public class SimpleHttpRequest extends HttpRequest {
    public SimpleHttpRequest(String url) {
        super(url);
    }
}
