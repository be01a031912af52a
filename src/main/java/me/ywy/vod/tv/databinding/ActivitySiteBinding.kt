package me.ywy.vod.tv.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.ywy.vod.tv.R

/** Binding of activity_site: the site list and the container of the site pages. */
class ActivitySiteBinding(root: View) : ViewDataBinding(root) {
    val siteList: TvRecyclerView = root.findViewById(R.id.site_list)
    val siteContainer: FrameLayout = root.findViewById(R.id.site_container)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySiteBinding(inflater.inflate(R.layout.activity_site, null, false))
    }
}
