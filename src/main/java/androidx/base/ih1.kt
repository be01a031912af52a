package androidx.base

import org.xwalk.core.XWalkInitializer

/** Crosswalk init listener: completion gives ed1.b(), a failure or cancel ed1.c(). */
class ih1(private val callback: ed1) : XWalkInitializer.XWalkInitListener {
    override fun onXWalkInitStarted() {}
    override fun onXWalkInitCancelled() = callback.c()
    override fun onXWalkInitFailed() = callback.c()
    override fun onXWalkInitCompleted() = callback.b()
}
