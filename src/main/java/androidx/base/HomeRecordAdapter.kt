/*
 * A five-column vlayout grid over the caller's own record list. Each row shows the record name,
 * plus a delete marker while isEditMode returns true.
 */
package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import me.ywy.vod.tv.R

/** The watch history on Home: a click opens (or in edit mode deletes) a record, a long press enters edit mode. */
class HomeRecordAdapter(
    private val context: Context,
    private val items: MutableList<VodRecord>,
    private val isEditMode: () -> Boolean,
    private val onClick: (VodRecord) -> Unit,
    private val onLongClick: () -> Unit
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setAutoExpand(false) keeps a short last row at normal cell width, e.g. 7 records give rows
     * of 5 and 2.
     */
    override fun onCreateLayoutHelper() = GridLayoutHelper(5).apply { setAutoExpand(false) }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_home_record, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = items[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.record_name).text = record.vodName
            // The mode is read only at bind time, so rows show a mode change only after they are
            // rebound.
            findViewById<View>(R.id.record_delete).visibility = if (isEditMode()) View.VISIBLE else View.GONE
            // The same callback runs in both modes; the caller decides between opening and
            // deleting.
            setOnClickListener { onClick(record) }
            // Returning true consumes the long press, so no click follows it.
            setOnLongClickListener { onLongClick(); true }
        }
    }
}
