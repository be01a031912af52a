/*
 * Single-instance HostnameVerifier whose verify returns true for any hostname and session.
 */
package androidx.base;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public enum SpiderHostnameVerifier implements HostnameVerifier {
    INSTANCE;

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
