/*
 * Builds the TV home screen as one vertical list made of six delegate adapters stacked in a single
 * DelegateAdapter: clock header, menu, history title, watch records, update title and video
 * results. On each start, a lifecycle observer compares the stored API URL and site id with the
 * last values it loaded. A change reloads the config, runs selectSite or both, and selectSite
 * fetches the chosen site's home JSON on the IO dispatcher and refills the results adapter. The
 * shared editMode flag decides whether clicking a record deletes it or opens its details.
 * Long-pressing a record turns the flag on; back, any menu click or opening a video turns it off,
 * and keyDownPending makes dispatchKeyEvent swallow the confirm key still held after the long
 * press.
 */
package me.ywy.vod.tv.ui.home

import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.base.b00
import androidx.base.AppSettings
import androidx.base.SiteRepository
import androidx.base.VodInfo
import androidx.base.Site
import androidx.base.l2
import androidx.base.AppConfig
import androidx.base.loadService
import androidx.base.HomeClockAdapter
import androidx.base.HomeMenuItem
import androidx.base.HomeMenuAdapter
import androidx.base.HomeTitleAdapter
import androidx.base.HomeViewModel
import androidx.base.ActivityHelper
import androidx.base.showEmpty
import androidx.base.showLoading
import androidx.base.showSuccess
import androidx.base.HomeVodAdapter
import androidx.base.HomeRecordAdapter
import androidx.core.scraper.Spider
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.databinding.ViewDataBinding

import com.alibaba.android.vlayout.DelegateAdapter
import com.owen.tvrecyclerview.widget.VLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.flow.collect

import me.jessyan.autosize.AutoSizeCompat

import me.ywy.vod.tv.R
import me.ywy.vod.tv.databinding.ActivityHomeBinding
import me.ywy.vod.tv.ui.detail.DetailActivity
import me.ywy.vod.tv.ui.live.LiveActivity
import me.ywy.vod.tv.ui.search.SearchActivity
import me.ywy.vod.tv.ui.setting.SettingsActivity
import me.ywy.vod.tv.ui.site.SiteActivity

import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeActivity : AppCompatActivity() {
    private val binding: ActivityHomeBinding by lazy {
        // The binding is inflated through its static inflate method looked up by reflection.
        val inflated = ActivityHomeBinding::class.java.getMethod(b00.a(-6922158584072266840L), LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityHomeBinding
        // setContentView runs inside the lazy initializer, so the layout is attached the first
        // time binding is read, which in onCreate is the DelegateAdapter setup.
        setContentView(inflated.root)
        val owner: Any = this
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        inflated
    }
    /**
     * Resolved from Koin on first use; it is loaded both from onCreate and from onStart when the
     * site key changes.
     */
    private val configRepo: AppConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<AppConfig>()
    }
    private val siteRepository: SiteRepository by inject()
    /**
     * Lazy without locking; every read shown here happens on the main thread, including the
     * coroutine bodies, which run on lifecycleScope's main dispatcher.
     */
    private val viewModel: HomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<HomeViewModel>()
    }
    /**
     * Holds a single row, which is why the clock collector refreshes only position 0.
     */
    private val timeHeaderAdapter by lazy { HomeClockAdapter(this) }
    private val menuAdapter by lazy {
        // Each menu entry is keyed by its string resource id, and onHomeMenuItemClicked switches
        // on that same id.
        HomeMenuAdapter(
            this,
            listOf(
                HomeMenuItem(R.string.home_menu_vod, R.drawable.icon_vod),
                HomeMenuItem(R.string.home_menu_live, R.drawable.icon_live),
                HomeMenuItem(R.string.home_menu_search, R.drawable.icon_search),
                HomeMenuItem(R.string.home_menu_setting, R.drawable.icon_setting)
            ),
            ::onHomeMenuItemClicked
        )
    }
    private val historyAdapter by lazy { HomeTitleAdapter(this, resources.getString(R.string.vod_history)) }
    private val recordAdapter by lazy {
        // The adapter is given the record store's list and reads editMode through a lambda, so it
        // sees the current flag on every bind.
        HomeRecordAdapter(
            this,
            viewModel.records.items,
            { editMode },
            { record ->
                if (editMode) {
                    // Remove the record from the store and from every adapter showing it.
                    val recordStore = viewModel.records
                    /**
                     * Records are matched by their id, and the index is taken before removal
                     * so every adapter is told the same position.
                     */
                    val index = recordStore.items.indexOfFirst { it.id == record.id }
                    /**
                     * A record that is no longer in the list, for example after a second delete of
                     * the same item, gives -1 and is ignored. Example: deleting the record at
                     * index 2 calls dao.delete on it, removes index 2, then calls
                     * notifyItemRemoved(2) on every registered adapter.
                     */
                    if (index != -1) {
                        // The record is read out and handed to the DAO before removeAt
                        // shifts the list.
                        recordStore.dao.delete(recordStore.items[index])
                        recordStore.items.removeAt(index)
                        // Only adapters registered in recordStore.adapters at this moment are notified.
                        for (adapter in recordStore.adapters) {
                            (adapter as RecyclerView.Adapter<*>).notifyItemRemoved(index)
                        }
                    }
                } else {
                    // In normal mode a click opens DetailActivity with the record's vod id, name
                    // and site key.
                    val bundle = Bundle()
                    bundle.putString(b00.a(-6922156754416198744L), record.vodId)
                    bundle.putString(b00.a(-6922156767301100632L), record.vodName)
                    bundle.putString(b00.a(-6922156788775937112L), record.siteKey)
                    ActivityHelper.instance.start(this, DetailActivity::class.java, bundle)
                }
            },
            {
                // Edit mode is entered only once; viewModel.refreshRecords() is called at each change of edit
                // mode.
                if (!editMode) {
                    editMode = true
                    viewModel.refreshRecords()
                }
                // Set on every long press, even one made while already in edit mode, so the
                // release of that press never reaches the record as a click.
                keyDownPending = true
            }
        )
    }
    private val updateAdapter by lazy { HomeTitleAdapter(this, resources.getString(R.string.vod_update)) }
    private val resultAdapter by lazy {
        // Starts empty; selectSite replaces its items after each site load.
        HomeVodAdapter(
            this, ArrayList(),
            {
                // Opening a video leaves edit mode first, so the records are redrawn in normal
                // mode on return.
                if (editMode) {
                    editMode = false
                    viewModel.refreshRecords()
                }
                val bundle = Bundle()
                bundle.putString(b00.a(-6922159163892851800L), it.id)
                bundle.putString(b00.a(-6922159176777753688L), it.name)
                bundle.putString(b00.a(-6922159198252590168L), it.site.key)
                ActivityHelper.instance.start(this, DetailActivity::class.java, bundle)
            })
    }
    /**
     * Switches the root between loading, success and empty states.
     */
    private val rootView by loadService { binding.root }
    private lateinit var adapterManager: DelegateAdapter
    private lateinit var adapters: List<DelegateAdapter.Adapter<*>>
    /**
     * Both last-loaded values start as null, so the first onStart always reloads config and site.
     */
    private var lastSiteKey: String? = null
    private var lastSiteId: String? = null
    /**
     * Time of the first back press in the two-second exit window.
     */
    private var lastBackTime: Long = 0
    private var editMode: Boolean = false
    private var keyDownPending = false
    /**
     * Stays true unless the current site's home JSON has a non-empty "class" array; it blocks the
     * VOD menu entry.
     */
    private var hasNoCategory: Boolean = false
    private var categoryName: String = b00.a(-6922159219727426648L)

    // After a long press has switched on edit mode, the confirm key that is still held is swallowed.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            // While keyDownPending is set, DOWN and repeat events of centre or enter are
            // swallowed, and the UP event is swallowed as well and clears the flag. Example: a
            // long press sets the flag while the key is held; the repeats and the release are
            // consumed, and the next press acts normally.
            val shouldIntercept = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.keyCode == KeyEvent.KEYCODE_ENTER
            if (shouldIntercept && event.action == KeyEvent.ACTION_UP && keyDownPending) {
                keyDownPending = false
                return true
            }
            if (shouldIntercept && keyDownPending) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun getResources(): Resources {
        // Density is adapted only on the main thread, on every call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        }
        return super.getResources()
    }

    override fun onBackPressed() {
        // Back first leaves edit mode and only then counts toward exit. Example: a press at 0 ms
        // shows the tip, and a press at 1500 ms exits; a second press at 2500 ms instead shows the
        // tip again and restarts the window.
        if (editMode) {
            editMode = false
            viewModel.refreshRecords()
        } else if (System.currentTimeMillis() - lastBackTime < 2000) {
            super.onBackPressed()
        } else {
            lastBackTime = System.currentTimeMillis()
            Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The JSON is passed with the application and activity to l2.b().a; a JSONException is
            // only printed, and setup continues.
            val jsonObject = JSONObject()
            jsonObject.put(b00.a(-6922145578911294552L), b00.a(-6922145587501229144L))
            jsonObject.put(b00.a(-6922145591796196440L), b00.a(-6922145600386131032L))
            jsonObject.put(
                b00.a(-6922145621860967512L),
                if (AppSettings.instance.channel) b00.a(-6922145630450902104L) else b00.a(-6922145669105607768L)
            )
            jsonObject.put(b00.a(-6922145703465346136L), b00.a(-6922145712055280728L))
            jsonObject.put(b00.a(-6922145750709986392L), false)
            jsonObject.put(b00.a(-6922145759299920984L), false)
            l2.b().a(application, this, jsonObject.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        adapterManager = DelegateAdapter(binding.homeList.layoutManager as VLayoutManager, false)
        // This order sets the screen's top-to-bottom order.
        adapters = mutableListOf(timeHeaderAdapter, menuAdapter, historyAdapter, recordAdapter, updateAdapter, resultAdapter)
        adapterManager.setAdapters(adapters)
        // Any exception in this block, such as a stored value that is not a Number, is swallowed,
        // and onCreate continues.
        runCatching {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val sp = AppSettings.instance
            val newVersionCode = (sp.get(b00.a(-6922159790958077016L), 0) as Number).toInt()
            val versionCode = packageInfo.versionCode
            val versionName = packageInfo.versionName.replace(b00.a(-6922159954166834264L), b00.a(-6922159962756768856L))
            // When the stored API URL is non-blank, contains a marker and lacks a prefix joined
            // with the adjusted version name, it is replaced with a fixed value before the first
            // onStart reads it.
            if (!sp.apiUrl.isBlank() && sp.apiUrl.indexOf(b00.a(-6922159967051736152L)) != -1
                && !sp.apiUrl.contains(b00.a(-6922160027181278296L) + versionName)
            ) {
                AppSettings.instance.apiUrl = b00.a(-6922160040066180184L)
            }
        }
        binding.setAdapter(adapterManager)
        binding.homeList.setSelectedItemAtCentered(true)
        lifecycleScope.launch {
            configRepo.load(this@HomeActivity)
        }
        // An observer added during onCreate is still brought up to the current state, so its
        // onCreate runs and registers recordAdapter with the store; onDestroy unregisters it, so
        // the store stops notifying this activity's adapter.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                viewModel.records.adapters.add(recordAdapter)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                viewModel.records.adapters.remove(recordAdapter)
            }

            override fun onStart(owner: LifecycleOwner) {
                // A blank API URL is compared under a fallback key.
                val siteKey = AppSettings.instance.apiUrl.ifBlank { b00.a(-6922157566165017688L) }
                if (lastSiteKey != siteKey) {
                    lastSiteKey = siteKey
                    // When the key changes, the config reload finishes before selectSite runs, and
                    // the return skips the site-id check because selectSite records lastSiteId
                    // itself.
                    lifecycleScope.launch { rootView.showLoading(); configRepo.load(this@HomeActivity); selectSite() }
                    return
                }
                if (lastSiteId != AppSettings.instance.siteId) {
                    lastSiteId = AppSettings.instance.siteId
                    // A change of site id alone reuses the already loaded config.
                    rootView.showLoading()
                    selectSite()
                }
            }
        })
        lifecycleScope.launch {
            // Collects for the life of lifecycleScope, redrawing the header on each emitted time.
            viewModel.clock.time.collect {
                timeHeaderAdapter.time = it
                timeHeaderAdapter.notifyItemChanged(0)
            }
        }
    }

    // Picks the stored site, falling back to the first configured one, and loads it.
    private fun selectSite() {
        val apiConfig = viewModel.appConfig.config
        if (apiConfig.sites.isNotEmpty()) {
            var selected = apiConfig.sites.firstOrNull { it.key == AppSettings.instance.siteId }
            if (selected == null) {
                // A stored id that matches no site is replaced by the first site's key, so later
                // starts do not treat it as a change. Example: a stored id "x" with sites [a, b]
                // selects a and stores "a".
                selected = apiConfig.sites[0]
                AppSettings.instance.siteId = selected.key
            }
            val site: Site = selected
            lastSiteId = AppSettings.instance.siteId
            categoryName = site.name
            // The flag is set before the fetch, so the VOD entry stays blocked while loading and
            // after a failed load.
            hasNoCategory = true
            lifecycleScope.launch {
                // The site's home gives its categories under "class" and its videos under "list".
                val json = withContext(Dispatchers.IO) {
                    // Any failure gives an empty string; JSONObject("") then throws inside
                    // runCatching, the count becomes 0, and hasNoCategory stays true.
                    runCatching { siteRepository.load(site, { it.homeUrl() }, Spider::home) }.getOrDefault("")
                }
                if ((runCatching { JSONObject(json).optJSONArray("class")?.length() }.getOrNull() ?: 0) > 0) hasNoCategory = false
                // The results are replaced as a whole, never merged with an earlier site's list.
                resultAdapter.items.clear()
                resultAdapter.items.addAll(VodInfo.parseList(json, site))
                resultAdapter.notifyDataSetChanged()
                rootView.showSuccess()
            }
            return
        }
        // With no sites configured, the empty state is shown and the VOD entry stays blocked.
        hasNoCategory = true
        lifecycleScope.launch { rootView.showEmpty() }
    }

    private fun onHomeMenuItemClicked(item: Int) {
        if (editMode) {
            editMode = false
            viewModel.refreshRecords()
        }
        // item is the string resource id of the clicked menu entry.
        when (item) {
            R.string.home_menu_vod -> {
                // VOD and search need at least one site; live needs a non-empty live list.
                if (viewModel.appConfig.config.sites.isEmpty()) {
                    Toast.makeText(this, R.string.load_api_cfg_site_empty, Toast.LENGTH_SHORT).show()
                } else if (hasNoCategory) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.site_category_empty, categoryName),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    ActivityHelper.instance.start(this, SiteActivity::class.java, null)
                }
            }
            R.string.home_menu_live -> {
                if (viewModel.appConfig.config.lives.isEmpty()) {
                    Toast.makeText(this, R.string.load_api_cfg_live_empty, Toast.LENGTH_SHORT).show()
                } else {
                    ActivityHelper.instance.start(this, LiveActivity::class.java, null)
                }
            }
            R.string.home_menu_search -> {
                if (viewModel.appConfig.config.sites.isEmpty()) {
                    Toast.makeText(this, R.string.load_api_cfg_site_empty, Toast.LENGTH_SHORT).show()
                } else {
                    ActivityHelper.instance.start(this, SearchActivity::class.java, null)
                }
            }
            R.string.home_menu_setting -> ActivityHelper.instance.start(this, SettingsActivity::class.java, null)
        }
    }
}
