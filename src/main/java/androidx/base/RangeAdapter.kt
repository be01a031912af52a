package androidx.base

import android.content.Context

/** The pages of dataCount episodes, pageSize each, shown as "1-20", "21-40", ... */
class RangeAdapter(context: Context) : DetailTextAdapter(context) {
    var dataCount = 0
    val pageSize = 20

    override fun getItemCount() = (dataCount + pageSize - 1) / pageSize
    override fun text(position: Int) = "${position * pageSize + 1}-${minOf(dataCount, (position + 1) * pageSize)}"
}
