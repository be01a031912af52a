package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.bumptech.glide.Glide
import me.ywy.vod.tv.R

/** The videos of the chosen site's home (list items), poster and name; a click gives the video. */
class HomeVodAdapter(
    private val context: Context,
    val items: ArrayList<VodInfo>,
    private val onClick: (VodInfo) -> Unit
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateLayoutHelper() = GridLayoutHelper(5).apply { setAutoExpand(false) }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_vod_card, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = items[position].bindCard(holder, onClick)
}

/** Shows a video on an item_vod_card row (shared by HomeVodAdapter and SearchResultAdapter). */
fun VodInfo.bindCard(holder: RecyclerView.ViewHolder, onClick: (VodInfo) -> Unit) = holder.itemView.run {
    findViewById<TextView>(R.id.vod_name).text = name
    findViewById<TextView>(R.id.vod_remarks).text = remarks
    Glide.with(this).load(pic).into(findViewById<ImageView>(R.id.vod_pic))
    setOnClickListener { onClick(this@bindCard) }
}
