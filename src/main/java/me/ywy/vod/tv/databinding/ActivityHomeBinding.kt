package me.ywy.vod.tv.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import com.alibaba.android.vlayout.DelegateAdapter
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.ywy.vod.tv.R

/** The Home binding (activity_home): the list homeList, whose layout manager is a VLayoutManager; setAdapter(adapter) binds it to homeList. */
class ActivityHomeBinding(root: View) : ViewDataBinding(root) {
    val homeList: TvRecyclerView = root.findViewById(R.id.home_list)

    fun setAdapter(adapter: DelegateAdapter) {
        homeList.adapter = adapter
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null, false))
    }
}
