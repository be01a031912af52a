package androidx.base

import me.ywy.vod.tv.player.controller.VideoControllerVod

/** Crosswalk init callback of a VOD controller: onReady() when ready (a Crosswalk view), onUnavailable() when not (the system WebView). */
class XWalkInitCallback(private val controller: VideoControllerVod) {
    fun onReady() = controller.run { createWebView(false); reloadPage() }
    fun onUnavailable() = controller.run { createWebView(true); reloadPage() }
}
