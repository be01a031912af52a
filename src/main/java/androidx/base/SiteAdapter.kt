/*
 * Adapter for the site list. Each row shows a site's name and draws the row at selectedIndex with
 * the selected background and text colour.
 */
package androidx.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** The site list: one row per site, the row at [selectedIndex] (-1 none) drawn as selected. */
class SiteAdapter(private val context: Context, private val sites: List<Site>, var selectedIndex: Int) :
    RecyclerView.Adapter<SiteAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_site_row, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * A selectedIndex of -1, or any index outside the list, matches no row, so every row draws
         * as normal.
         */
        val selected = position == selectedIndex
        holder.text.text = sites[position].name
        /**
         * Both branches set the background and colour, so a recycled row never keeps a previous
         * row's selected look.
         */
        holder.text.setBackgroundResource(if (selected) R.drawable.setting_menu_bg_selected else R.drawable.setting_menu_bg)
        holder.text.setTextColor(ContextCompat.getColorStateList(context,
            if (selected) R.color.setting_menu_color_selected else R.color.setting_menu_color))
    }

    override fun getItemCount() = sites.size
}
