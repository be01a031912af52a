// Stand-in for Crosswalk's XWalkUIClient: the page UI callbacks of an XWalkView (none is called here).
package org.xwalk.core;

public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {}
}
