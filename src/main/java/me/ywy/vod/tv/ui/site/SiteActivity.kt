/*
 * Shows a list of sites and reacts to selection with a delayed message to a lifecycle-aware
 * handler. onCreate launches the injected service's load, installs an adapter built from the view
 * model's sites with DEFAULT_INDEX preselected, and posts message 100 with that index at once.
 * Later selections update the adapter's selected index, redraw only the affected rows, and replace
 * any pending message 100 with one sent 500 ms later, so quick scrolling only sends the last
 * position. The binding, view model and cacheMap are internal, so other code in the module can
 * reach them.
 */
package me.ywy.vod.tv.ui.site

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.base.LifeCallback
import androidx.base.Site
import androidx.base.SiteAdapter
import androidx.base.SiteFragment
import androidx.base.SiteViewModel
import androidx.base.VodService
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import com.owen.tvrecyclerview.widget.TvRecyclerView
import kotlinx.coroutines.launch
import me.ywy.vod.tv.databinding.ActivitySiteBinding
import me.ywy.vod.tv.util.event.LifeHandler
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.HashMap

class SiteActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * 站点数据服务
     */
    private val siteService: VodService by inject()

    /**
     * databinding设置懒加载（部分属性加载需要获取context）
     */
    internal val binding: ActivitySiteBinding by lazy {
        (ActivitySiteBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivitySiteBinding).also {
            setContentView(it.root)
            val activity: Any = this
            if (activity is ViewDataBinding) {
                activity.lifecycleOwner = this
            }
        }
    }

    internal val viewModel: SiteViewModel by viewModel()

    /**
     * Keyed by Site, so lookups rely on Site's equals and hashCode.
     */
    internal val cacheMap: HashMap<Site, SiteFragment> = HashMap()

    /**
     * Lazy, so the handler is created on first use, which is either a selectItem call or the
     * initial message at the end of onCreate.
     */
    private val lifeHandler: LifeHandler by lazy {
        LifeHandler(this, LifeCallback(this))
    }

    private val adapter: SiteAdapter by lazy {
        // The adapter starts with DEFAULT_INDEX as its selected index, matching the initial
        // message posted at the end of onCreate.
        SiteAdapter(this, viewModel.getSites(), DEFAULT_INDEX)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            siteService.load(this@SiteActivity)
        }

        binding.also {
            it.siteList.setAdapter(adapter)
            it.siteList.setOnItemListener(object : TvRecyclerView.OnItemListener {

                // After onItemSelected has fired once, onItemClick no longer selects. Before that, it
                // selects as well.
                private var itemSelected = false

                override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                }

                override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    itemSelected = true

                    selectItem(position)
                }

                override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    if (itemSelected) {
                        return
                    }

                    selectItem(position)
                }

                private fun selectItem(position: Int) {
                    // 更新适配器的选中项，选中项有变化时才刷新
                    val oldIndex = adapter.selectedIndex
                    // Re-selecting the current row changes nothing and sends no message.
                    val changed = if (position == oldIndex) {
                        false
                    } else {
                        adapter.selectedIndex = position
                        // -1 marks no previous selection, so there is no old row to redraw.
                        if (oldIndex != -1) {
                            adapter.notifyItemChanged(oldIndex)
                        }
                        // Example: moving from row 2 to row 5 redraws rows 2 and 5 and returns
                        // true.
                        adapter.notifyItemChanged(adapter.selectedIndex)
                        true
                    }
                    if (changed) {
                        // 消息100：选中指定位置的站点
                        lifeHandler.removeMessages(100)

                        val message = Message()
                        message.what = 100
                        message.arg1 = position
                        lifeHandler.sendMessageDelayed(message, 500L)
                    }
                }
            })
        }

        // 默认选中第一个
        val message = Message()
        message.what = 100
        message.arg1 = DEFAULT_INDEX
        // Sent without delay, so the default index is queued at once and does not wait for the 500
        // ms debounce used for later selections.
        lifeHandler.sendMessage(message)
    }
}
