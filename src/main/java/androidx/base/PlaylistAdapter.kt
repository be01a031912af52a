package androidx.base

import android.content.Context

/** The flags (play sources) of a video. */
class PlaylistAdapter(context: Context, var datas: List<Flag>) : DetailTextAdapter(context) {
    override fun getItemCount() = datas.size
    override fun text(position: Int) = datas[position].name
}
