/*
 * Holds the process-wide OkHttpClient in a static field that is null until HttpClientSetup.init
 * sets it; AppConfig and HttpClientProvider read it from there.
 */
package androidx.base;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    public static OkHttpClient defaultClient;

    public static class CustomTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
