/*
 * Registers an OkHttp-backed loader for GlideUrl to InputStream so Glide fetches images through
 * the shared HttpClientProvider client.
 */
package me.ywy.vod.tv.util

import android.content.Context
import androidx.base.HttpClientProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // HttpClientProvider.client must be set before Glide initializes, or the !! throws a
        // NullPointerException.
        OkHttpUrlLoader.Factory(HttpClientProvider.client!!).also { okhttpTagFactory ->
            registry.prepend(GlideUrl::class.java, InputStream::class.java, okhttpTagFactory)
        }
    }
}
