package androidx.base

import org.xwalk.core.XWalkInitializer

/** The one Crosswalk initializer shared by every VOD controller. */
object XWalkInitializerHolder {
    var initializer: XWalkInitializer? = null
}
