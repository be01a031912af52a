package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** The live group list; a(position) selects a group and tells whether the selection changed. */
class ye1(private val context: Context, private val groups: List<LiveGroup>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var selected = -1

    fun a(position: Int): Boolean {
        if (position == selected) return false
        val old = selected
        selected = position
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(position)
        return true
    }

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_group, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = groups[position].name
        holder.itemView.isSelected = position == selected
    }
}
