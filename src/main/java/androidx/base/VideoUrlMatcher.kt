package androidx.base

import java.util.Locale

/** The app-wide test of whether a requested url is a video, by its file extension (instance.isVideo(url)). */
class VideoUrlMatcher {
    private val video = Regex("\\.(m3u8|mp4|flv|mkv|avi|mov|wmv|rmvb|webm|mpd)([?#&]|$)")

    fun isVideo(url: String) = video.containsMatchIn(url.lowercase(Locale.ROOT))

    companion object {
        val instance = VideoUrlMatcher()
    }
}
