/*
 * Shows the settings screen: a menu list whose selection swaps which fragment is visible in a
 * container, plus a hidden key gesture. onCreate starts the injected service's load in the
 * lifecycle scope, wires the adapter and this activity as item listener into the binding, then
 * shows the fragment for the first menu entry. Selection callbacks restyle the previous and new
 * menu views and go through showMenuFragment, which creates each fragment once, caches it by
 * string resource ID and hides every other cached one. The destroyed flag, set in onDestroy, stops
 * selection work after the activity is gone.
 */
package me.ywy.vod.tv.ui.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.base.OtherSettingsFragment
import androidx.base.SettingsMenuAdapter
import androidx.base.VodService
import androidx.databinding.OnRebindCallback
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.owen.tvrecyclerview.widget.TvRecyclerView
import kotlinx.coroutines.launch
import me.ywy.vod.tv.R
import me.ywy.vod.tv.databinding.ActivitySettingsBinding
import org.koin.android.ext.android.inject

/**
 * 设置页面
 *
 */
class SettingsActivity : AppCompatActivity(), TvRecyclerView.OnItemListener {

    /**
     * 当前最后选中的菜单View
     */
    private var selectedMenuView: TextView? = null

    /**
     * 开始按住数字0键的时间
     */
    private var lastKeyDownTime: Long = 0

    private val settingsService: VodService by inject()

    /**
     * 屏幕是否已经销毁
     */
    private var destroyed: Boolean = false

    /**
     * databinding设置懒加载（部分属性加载需要获取context）
     */
    private val binding: ActivitySettingsBinding by lazy {
        (ActivitySettingsBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivitySettingsBinding).also {
            // Setting the content view inside the lazy initializer means the first access to
            // binding, in onCreate, also attaches the layout that showMenuFragment's container
            // comes from.
            setContentView(it.root)
            val activity: Any = this
            if (activity is ViewDataBinding) {
                activity.lifecycleOwner = this
            }
        }
    }

    override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
    }

    override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
        // 如果屏幕销毁(Activity已关闭，不需要进行菜单切换了)
        if (destroyed) return

        // 将其它LastView的背景颜色恢复原样
        selectedMenuView?.also {
            // Only the previous view is reset; on the first selection selectedMenuView is null and
            // this step is skipped.
            it.setBackgroundResource(R.drawable.setting_menu_bg)
            val csl = resources.getColorStateList(R.color.setting_menu_color)
            it.setTextColor(csl)
        }

        // 设置新的LastView
        val menuView = itemView as TextView
        // The cast requires the adapter's item views to be TextViews.
        selectedMenuView = menuView

        // 更新新的选中的Item的背景颜色
        menuView.setBackgroundResource(R.drawable.setting_menu_bg_selected)
        val csl = resources.getColorStateList(R.color.setting_menu_color_selected)
        menuView.setTextColor(csl)

        // position indexes menus directly, so it must stay within the menu list's size; with the
        // single entry here only position 0 is valid.
        showMenuFragment(menus[position])
    }

    override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 按住数字0键超过2秒则打开开发者模式
        when(event.keyCode) {
            KeyEvent.KEYCODE_0 -> {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // Key repeat sends further ACTION_DOWN events while the key stays held, so
                        // only the first one records the start time.
                        if (lastKeyDownTime == 0L) {
                            lastKeyDownTime = System.currentTimeMillis()
                        }
                        // For example, a press starting at 10000 ms passes this check on the first
                        // repeat after 12000 ms, and every later repeat posts true again until
                        // ACTION_UP.
                        if (System.currentTimeMillis() - lastKeyDownTime > 2000) {
                            LiveEventBus.get<Boolean>("openDevMode").post(true)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        // Releasing resets the timer, so each new hold must last the full two
                        // seconds.
                        lastKeyDownTime = 0L
                    }
                }
            }
            else -> {
            }
        }
        // The key is never consumed here; every event continues to normal dispatch.
        return super.dispatchKeyEvent(event)
    }

    /**
     * 菜单条目数据资源
     */

    private val menus = arrayListOf(
        R.string.setting_menu_other)

    /**
     * 菜单对应[Fragment]的缓存
     */
    private val fragments = hashMapOf<Int, Fragment>()

    /**
     * 显示菜单对应的[Fragment]。
     *
     * 要显示的Fragment如果不存在则添加进去，如果菜单对应Fragment已经存在则隐藏其它已经存在Fragment。
     *
     * @param menuNameId 菜单名称的字符串资源ID
     */
    private fun showMenuFragment(menuNameId: Int) {
        // One transaction carries the add, show and hide steps so they apply together on commit.
        val transaction = supportFragmentManager.beginTransaction()

        // 判断[Fragment]对象是否已经存在
        if (!fragments.containsKey(menuNameId)) {
            // 不存在则创建一个

            val fragment: Fragment? = when (menuNameId) {
                R.string.setting_menu_other -> OtherSettingsFragment()
                else -> null
            }
            // Unknown IDs produce no fragment and are not cached, so the loop below then hides
            // every cached fragment without showing one.
            fragment?.let {
                fragments[menuNameId] = it
                transaction.add(binding.fragmentContainer.id, it)
            }
        }

        // 遍历管理的所有Fragment
        fragments.forEach {
            // 如果是要显示的Fragment
            if (it.key == menuNameId) {
                transaction.show(it.value)
            } else {
                // 其它的隐藏
                transaction.hide(it.value)
            }
        }

        // commit schedules the transaction, so the fragment changes take effect after this method
        // returns.
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The load runs as a coroutine tied to the activity lifecycle, so the menu setup below
        // does not wait for it.
        lifecycleScope.launch {
            settingsService.load(this@SettingsActivity)
        }

        binding.also {
            // 菜单列表适配器设置
            it.menuAdapter = SettingsMenuAdapter(this, menus)
            it.menuItemListener = this

            // 在rebind回调之后设置焦点到菜单列表
            it.addOnRebindCallback(object : OnRebindCallback<ActivitySettingsBinding>() {

                // The callback removes itself after the first bind, so focus is requested only
                // once.
                override fun onBound(binding: ActivitySettingsBinding) {
                    super.onBound(binding)

                    // 设置焦点到菜单列表
                    it.menuList.requestFocus()

                    it.removeOnRebindCallback(this)
                }
            })


            // 隐藏菜单列表
            it.menuList.visibility = View.GONE

            // 先展示第一个Fragment
            showMenuFragment(menus[0])
        }

    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }
}
