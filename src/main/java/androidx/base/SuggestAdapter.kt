/*
 * Adapter for the keyword suggestions. Each row is a TextView showing one keyword, and a click
 * passes that keyword to onClick. The caller owns items and must notify the adapter after changing
 * it.
 */
package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** The keyword suggestions (list items); a click gives the keyword. */
class SuggestAdapter(
    private val context: Context,
    val items: ArrayList<String>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_search_suggest, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The keyword is read once at bind time, so the click reports exactly the text shown in
        // the row.
        val keyword = items[position]
        (holder.itemView as TextView).apply {
            text = keyword
            setOnClickListener { onClick(keyword) }
        }
    }
}
