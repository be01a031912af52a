package androidx.base

import com.kingja.loadsir.callback.Callback
import me.ywy.vod.tv.R

/** The LoadSir loading state. */
class LoadingCallback : Callback() {
    override fun onCreateView() = R.layout.layout_loading
}
