/*
 * Implements plain view binding rather than data binding: it keeps the root it was built from,
 * returns it from getRoot, and exposes the category row and the video grid found in it.
 */
package me.ywy.vod.tv.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import me.ywy.vod.tv.R

/** Binding of fragment_site: the category row and the video grid. */
class FragmentSiteBinding(private val rootView: View) : ViewBinding {
    val categoryList: RecyclerView = rootView.findViewById(R.id.category_list)
    val videoList: RecyclerView = rootView.findViewById(R.id.video_list)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = FragmentSiteBinding(inflater.inflate(R.layout.fragment_site, null, false))
    }
}
