package androidx.base

import okhttp3.OkHttpClient

// GlideModule's name for the shared client HttpClientHolder.defaultClient.
object HttpClientProvider {
    val client: OkHttpClient? get() = HttpClientHolder.defaultClient
}
