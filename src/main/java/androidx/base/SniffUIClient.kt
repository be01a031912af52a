package androidx.base

import org.xwalk.core.XWalkUIClient
import org.xwalk.core.XWalkView

/** The UI client of the sniffing Crosswalk view. */
class SniffUIClient(view: XWalkView) : XWalkUIClient(view)
