/*
 * A vlayout grid that puts every menu item on one row as a TextView with its title and an icon
 * above it. A click passes the item's title resource id, so callers tell the items apart by that
 * id.
 */
package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import me.ywy.vod.tv.R

/** The Home menu: one cell per item, a click gives the item's title id. */
class HomeMenuAdapter(
    private val context: Context,
    private val items: List<HomeMenuItem>,
    private val onClick: (Int) -> Unit
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The span count equals the item count, e.g. 4 items give 4 columns; coerceAtLeast(1) keeps
     * the count positive when the list is empty.
     */
    override fun onCreateLayoutHelper() = GridLayoutHelper(items.size.coerceAtLeast(1))

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).apply {
            setText(item.title)
            // The icon goes in the top slot and keeps its intrinsic size.
            setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0)
            setOnClickListener { onClick(item.title) }
        }
    }
}
