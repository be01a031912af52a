// Stand-in for Crosswalk's XWalkWebResourceResponse: the response a resource client gives in place of a load.
package org.xwalk.core;

import java.io.InputStream;

public class XWalkWebResourceResponse {
    final String mimeType;
    final String encoding;
    final InputStream data;

    XWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }
}
