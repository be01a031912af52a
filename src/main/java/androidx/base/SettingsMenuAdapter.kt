/*
 * Settings menu list. Each menu entry is a string resource id, resolved when its row is bound.
 */
package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** The settings menu: each row is a TextView showing its menu title. */
class SettingsMenuAdapter(private val context: Context, private val menus: List<Int>) :
    RecyclerView.Adapter<SettingsMenuAdapter.Holder>() {

    /**
     * The row view is the TextView itself, so no child lookup is needed.
     */
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_site_row, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * getString fails if an entry is not a valid string resource id.
         */
        holder.text.text = context.getString(menus[position])
    }

    override fun getItemCount() = menus.size
}
