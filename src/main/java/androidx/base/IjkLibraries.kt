package androidx.base

import tv.danmaku.ijk.media.player.IjkLibLoader

/** Loads ijkplayer's native libraries through the system loader. */
object IjkLibraries : IjkLibLoader {
    override fun loadLibrary(libName: String) = System.loadLibrary(libName)
}
