package androidx.base

import me.ywy.vod.tv.player.controller.VideoControllerVod

/** Crosswalk init callback of a VOD controller: b() when ready (a Crosswalk view), c() when not (the system WebView). */
class ed1(private val controller: VideoControllerVod) {
    fun b() = controller.run { createWebView(false); reloadPage() }
    fun c() = controller.run { createWebView(true); reloadPage() }
}
