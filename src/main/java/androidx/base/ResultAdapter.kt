package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** Videos found by a search (detail screen; SearchResultAdapter on the search screen), poster and name; a click gives the video. */
open class ResultAdapter(private val context: Context, var datas: MutableList<VodInfo>, private val onClick: (VodInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_vod_card, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = datas[position].bindCard(holder, onClick)
}
