package androidx.base

import org.xwalk.core.XWalkInitializer

/** Crosswalk init listener: completion gives XWalkInitCallback.onReady(), a failure or cancel XWalkInitCallback.onUnavailable(). */
class XWalkInitObserver(private val callback: XWalkInitCallback) : XWalkInitializer.XWalkInitListener {
    override fun onXWalkInitStarted() {}
    override fun onXWalkInitCancelled() = callback.onUnavailable()
    override fun onXWalkInitFailed() = callback.onUnavailable()
    override fun onXWalkInitCompleted() = callback.onReady()
}
