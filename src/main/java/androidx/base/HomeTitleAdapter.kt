/*
 * A vlayout section of one row showing a title fixed at construction.
 */
package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import me.ywy.vod.tv.R

/** A Home section title. */
class HomeTitleAdapter(private val context: Context, private val title: String) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
    /**
     * SingleLayoutHelper gives the title the full width of the list.
     */
    override fun onCreateLayoutHelper() = SingleLayoutHelper()

    /**
     * The count is always 1, and title cannot change, so a different title needs a new adapter.
     */
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_home_title, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = title
    }
}
