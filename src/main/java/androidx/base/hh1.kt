package androidx.base

import org.xwalk.core.XWalkInitializer

/** The one Crosswalk initializer shared by every VOD controller. */
object hh1 {
    var a: XWalkInitializer? = null
}
