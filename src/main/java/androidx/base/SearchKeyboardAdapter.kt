/*
 * On-screen search keyboard adapter. Each key is a pair of type and label, and the label is drawn
 * on the row's TextView. A click hands both values to onKey, which must tell typing apart from
 * delete and opening the input dialog by the type number.
 */
package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** The on-screen keyboard: letters and digits (type 2), delete (type 1) and the input dialog (type 0). */
class SearchKeyboardAdapter(private val context: Context, private val onKey: (type: Int, key: String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * 26 letters and 10 digits, all type 2, then delete and input. That makes 38 keys, with delete
     * and input in the last two places.
     */
    private val keys = ('A'..'Z').map { 2 to it.toString() } + ('0'..'9').map { 2 to it.toString() } +
        listOf(1 to context.getString(R.string.search_key_delete), 0 to context.getString(R.string.search_key_input))

    override fun getItemCount() = keys.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_search_key, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (type, key) = keys[position]
        (holder.itemView as TextView).apply {
            text = key
            setOnClickListener { onKey(type, key) }
        }
    }
}
