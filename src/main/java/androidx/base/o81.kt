package androidx.base

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import com.alibaba.android.vlayout.DelegateAdapter
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.ywy.vod.tv.R

/** The Home binding (activity_home): the list e, whose layout manager is a VLayoutManager; a(adapter) binds it to e. */
class o81(root: View) : ViewDataBinding(root) {
    val e: TvRecyclerView = root.findViewById(R.id.home_list)

    fun a(adapter: DelegateAdapter) {
        e.adapter = adapter
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = o81(inflater.inflate(R.layout.activity_home, null, false))
    }
}
