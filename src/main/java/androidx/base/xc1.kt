package androidx.base

import org.xwalk.core.XWalkUIClient
import org.xwalk.core.XWalkView

/** The UI client of the sniffing Crosswalk view. */
class xc1(view: XWalkView) : XWalkUIClient(view)
