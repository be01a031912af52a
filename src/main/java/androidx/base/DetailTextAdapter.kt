package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** A list of one-line text items (detail screen, live groups); the item at selectedIndex (-1 none) is drawn as selected. */
abstract class DetailTextAdapter(private val context: Context, private val layout: Int = R.layout.item_detail_text) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedIndex = -1

    abstract fun text(position: Int): String

    /** Selects item [index]; false when it was already selected. */
    fun select(index: Int): Boolean {
        if (index == selectedIndex) return false
        val old = selectedIndex
        selectedIndex = index
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(index)
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = text(position)
        holder.itemView.isSelected = position == selectedIndex
    }
}
