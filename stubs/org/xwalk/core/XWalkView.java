// Stand-in for Crosswalk's XWalkView (a web engine): a FrameLayout that keeps its settings and clients, loads nothing.
package org.xwalk.core;

import android.content.Context;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    private final XWalkSettings settings = new XWalkSettings();
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;

    public XWalkView(Context context) {
        super(context);
    }

    public XWalkSettings getSettings() { return settings; }

    public void setResourceClient(XWalkResourceClient client) { resourceClient = client; }

    public void setUIClient(XWalkUIClient client) { uiClient = client; }

    /** No engine: nothing is fetched or rendered. */
    public void loadUrl(String url) {}

    public void stopLoading() {}

    public void clearCache(boolean includeDiskFiles) {}

    public void onDestroy() {
        resourceClient = null;
        uiClient = null;
    }
}
