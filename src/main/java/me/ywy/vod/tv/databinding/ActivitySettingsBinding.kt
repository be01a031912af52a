/*
 * Gives the settings screen its menu list and page container, and binds an adapter and an item
 * listener to the menu through the data-binding cycle rather than at once.
 */
package me.ywy.vod.tv.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.ywy.vod.tv.R

/** Binding of activity_settings: the menu list bound to menuAdapter and menuItemListener, and the page container. */
class ActivitySettingsBinding(root: View) : ViewDataBinding(root) {
    val menuList: TvRecyclerView = root.findViewById(R.id.menu_list)
    val fragmentContainer: FrameLayout = root.findViewById(R.id.fragment_container)

    /**
     * An assignment only schedules a rebind, so the adapter reaches menuList when executeBindings
     * next runs, and menuList.adapter read right after setting can still be the old one.
     */
    var menuAdapter: RecyclerView.Adapter<*>? = null
        set(value) {
            field = value
            requestRebind()
        }

    var menuItemListener: TvRecyclerView.OnItemListener? = null
        set(value) {
            field = value
            requestRebind()
        }

    /**
     * Applies both properties together, so a null in either one removes that part from the menu
     * list.
     */
    override fun executeBindings() {
        menuList.adapter = menuAdapter
        menuList.setOnItemListener(menuItemListener)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySettingsBinding(inflater.inflate(R.layout.activity_settings, null, false))
    }
}
