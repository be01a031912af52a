/*
 * Sets the shared client to one whose connects, reads and writes each time out after 10 seconds.
 */
package androidx.base

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** Builds the shared OkHttp client. */
object HttpClientSetup {
    fun init() {
        HttpClientHolder.defaultClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
