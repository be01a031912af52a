package androidx.base

import android.content.Context

/** The episodes of the chosen flag. */
class SourceAdapter(context: Context, var datas: List<Episode>) : DetailTextAdapter(context) {
    override fun getItemCount() = datas.size
    override fun text(position: Int) = datas[position].name
}
