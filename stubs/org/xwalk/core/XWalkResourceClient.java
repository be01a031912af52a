// Stand-in for Crosswalk's XWalkResourceClient: the load callbacks of an XWalkView (defaults do nothing).
package org.xwalk.core;

import android.net.http.SslError;
import android.webkit.ValueCallback;
import java.io.InputStream;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {}

    public void onLoadStarted(XWalkView view, String url) {}

    public void onLoadFinished(XWalkView view, String url) {}

    public void onProgressChanged(XWalkView view, int progressInPercent) {}

    public void onDocumentLoadedInFrame(XWalkView view, long frameId) {}

    /** Like a WebView without handler: the page with the certificate error is not loaded. */
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }

    /** null lets the engine load the request itself. */
    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
        return null;
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        return new XWalkWebResourceResponse(mimeType, encoding, data);
    }
}
