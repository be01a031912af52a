package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** A row of one-line text items on the detail screen; the item at selectedIndex (-1 none) is drawn as selected. */
abstract class DetailTextAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedIndex = -1

    abstract fun text(position: Int): String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = text(position)
        holder.itemView.isSelected = position == selectedIndex
    }
}
