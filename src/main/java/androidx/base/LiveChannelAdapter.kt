/*
 * Each channel is shown as its number, two spaces and its name, e.g. number 5 and name News give
 * "5  News".
 */
package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** The live channel list; selected is the playing channel (-1 none), drawn as selected. */
class LiveChannelAdapter(private val context: Context, private val channels: List<LiveChannelItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting this redraws nothing; only rows that are rebound show the new highlight.
     */
    var selected = -1

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_channel, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = "${channels[position].number}  ${channels[position].info.name}"
        // Only the row at selected is marked, and -1 marks no row.
        holder.itemView.isSelected = position == selected
    }
}
