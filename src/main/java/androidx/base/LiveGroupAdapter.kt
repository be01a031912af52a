package androidx.base

import android.content.Context
import me.ywy.vod.tv.R

/** The live group list; select(position) selects a group and tells whether the selection changed. */
class LiveGroupAdapter(context: Context, private val groups: List<LiveGroup>) : DetailTextAdapter(context, R.layout.item_live_group) {
    override fun getItemCount() = groups.size

    override fun text(position: Int) = groups[position].name
}
