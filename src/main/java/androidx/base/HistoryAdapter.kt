/*
 * Lists the keywords in datas, one row each, in list order.
 */
package androidx.base

import android.content.Context

/** The stored search keywords. */
class HistoryAdapter(context: Context, var datas: MutableList<String>) : DetailTextAdapter(context) {
    override fun getItemCount() = datas.size
    override fun text(position: Int) = datas[position]
}
