package androidx.base

import com.kingja.loadsir.callback.Callback
import me.ywy.vod.tv.R

/** The LoadSir empty state. */
class EmptyCallback : Callback() {
    override fun onCreateView() = R.layout.layout_empty
}
