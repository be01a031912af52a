/*
 * Frees the controller's web views when the lifecycle owner is destroyed. Each one is stopped,
 * cleared of cache and child views, then destroyed and its field set to null, so a later
 * prepareWebView would build a new one.
 */
package me.ywy.vod.tv.player.controller

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class VideoControllerVodObserver(private val vod: VideoControllerVod) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        vod.xWalkView?.also {
            it.stopLoading()
            it.clearCache(true)
            it.removeAllViews()
            it.onDestroy()
        }
        vod.xWalkView = null
        vod.webView?.also {
            it.stopLoading()
            it.clearCache(true)
            it.removeAllViews()
            it.destroy()
        }
        vod.webView = null
        super.onDestroy(owner)
    }
}
