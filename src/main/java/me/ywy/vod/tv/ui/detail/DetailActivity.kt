/*
 * Shows the detail page of one vod item and plays its episodes. loadVod asks the view model for
 * the detail, fills the text fields and hands the flags to playlistAdapter, which is shown in
 * detailSource. Choosing a flag through selectEpisode resets rangeAdapter in playlistRange and
 * sourceAdapter in playlistEpisodes from viewModel.episodes, and scrollToPlayIndex keeps the
 * episode and range selections in step. Key events and back presses go to the video controller
 * before the activity handles them. History and result lists follow view model flows, and a
 * history click starts a new search.
 */
package me.ywy.vod.tv.ui.detail

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import me.ywy.vod.tv.databinding.ActivityDetailBinding
import androidx.base.AppConfig
import androidx.base.DetailViewModel
import androidx.base.HistoryAdapter
import androidx.base.PlaylistAdapter
import androidx.base.RangeAdapter
import androidx.base.ResultAdapter
import androidx.base.SourceAdapter
import androidx.base.launchTask
import androidx.base.loadService
import androidx.base.showEmpty
import androidx.base.showLoading
import androidx.base.showSuccess
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.owen.tvrecyclerview.widget.TvRecyclerView
import kotlinx.coroutines.Job
import me.ywy.vod.tv.player.controller.VideoControllerView
import me.ywy.vod.tv.player.controller.VideoControllerVod
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The koin field delegates are resolved on first use. The binding is also inflated and set as
 * content view on its first access, inside onCreate.
 */
class DetailActivity : AppCompatActivity() {
    private val appConfig by inject<AppConfig>()
    private val binding by lazy { ActivityDetailBinding.inflate(layoutInflater).apply { setContentView(root) } }
    private val viewModel by viewModel<DetailViewModel>()
    /**
     * Loading, empty and success states for the whole page, switched by loadVod.
     */
    private val loadMain by loadService { binding.root }
    /**
     * Separate load state for the playlist area, so a detail with no flags can show empty there
     * while the page still succeeds.
     */
    private val loadPlayList by loadService { binding.detailPlaylist }


    private val sourceAdapter by lazy { SourceAdapter(this, emptyList()) }
    private val playlistAdapter by lazy { PlaylistAdapter(this, emptyList()) }
    private val rangeAdapter by lazy { RangeAdapter(this) }
    private val historyAdapter by lazy { HistoryAdapter(this, mutableListOf()) }
    /**
     * Clicking a result loads that item in place with initSearch false, so history and similar
     * search are not run again.
     */
    private val resultAdapter by lazy {
        ResultAdapter(
            this,
            mutableListOf()
        ) { info ->
            loadVod(info.id, info.site.key, false)
        }
    }


    /**
     * Built on first access, normally when onCreate attaches it to the player or when an early key
     * event arrives. The lock callback hides pauseContainer while the controls are locked.
     */
    private val videoController by lazy {
        VideoControllerVod(
            this,
            viewModel,
            binding.videoPlayer,
            object : VideoControllerVod.OnEpisodeSelectListener {
                // Keeps the episode selection, its range page and the visible episode row in line
                // with what the controller chose.
                override fun selectEpisode(index: Int) {
                    scrollToPlayIndex(index)
                    binding.playlistEpisodes.scrollToPosition(index)
                }

            }, { locked: Boolean ->
                binding.pauseContainer.visibility = if (locked) View.GONE else View.VISIBLE
            }
        ).apply {
            initController()
            addControlComponent(VideoControllerView(this@DetailActivity))
            canChangePosition = true
            enableInNormal = false
            gestureEnabled = true
        }
    }

    /**
     * Job of the latest history search, kept so reloadSearch can cancel it before starting
     * another.
     */
    private var loadJob: Job? = null

    /**
     * The video controller gets each key event first, and only events it does not consume reach
     * normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && videoController.handleKeyEvent(event)) return true
        return super.dispatchKeyEvent(event)
    }


    /**
     * Throws NullPointerException through the !! if no site matches the key. All three lists are
     * cleared before the load starts, so old entries are not shown while the new detail loads.
     */
    fun loadVod(id: String, site: String, initSearch: Boolean) {
        viewModel.site = viewModel.siteRepository.getSite(site)!!
        sourceAdapter.apply {
            selectedIndex = -1
            datas = emptyList()
            notifyDataSetChanged()
        }
        playlistAdapter.apply {
            selectedIndex = -1
            datas = emptyList()
            notifyDataSetChanged()
        }
        rangeAdapter.apply {
            selectedIndex = -1
            dataCount = 0
            notifyDataSetChanged()
        }

        loadMain.showLoading()
        lifecycleScope.launchTask {
            viewModel.loadDetail(id)
            val data = viewModel.detail
            val flags = viewModel.flags
            // A null detail shows the empty state and skips filling the views and the searches.
            if (data == null) {
                loadMain.showEmpty()
                return@launchTask
            }
            binding.apply {
                val vod = data.vod
                setName(vod.name)
                setSite(vod.site.name)
                setYear(vod.year)
                setArea(vod.area)
                setLang(vod.lang)
                setType(vod.type)
                setActor(data.actor)
                setDirector(data.director)
                setContent(data.content)
                if (flags.isEmpty()) loadPlayList.showEmpty()
                else {
                    loadPlayList.showSuccess()
                    fullscreenButton.requestFocus()
                    playlistAdapter.apply {
                        // Resetting to -1 lets the selectEpisode call below pass its same-position
                        // guard. If viewModel.flag is not in flags, indexOf gives -1, which equals
                        // this reset value, so selectEpisode returns at once and no flag or
                        // episode is selected.
                        selectedIndex = -1
                        datas = flags
                        notifyDataSetChanged()
                    }
                    selectEpisode(viewModel.flags.indexOf(viewModel.flag), true)
                }
            }

            loadMain.showSuccess()
            // Only the first load from the intent starts history loading and similar search. Each
            // runs in its own task, so neither waits for the other.
            if (initSearch) {
                lifecycleScope.launchTask { viewModel.loadHistory() }
                lifecycleScope.launchTask { viewModel.searchSimilar() }
            }
        }
    }


    /**
     * Moves the episode highlight and then the range page. For example, with a pageSize of 20,
     * playIdx 45 gives range 2, and the range list scrolls there only if rangeAdapter.select
     * reports true. An unchanged index returns early.
     */
    fun scrollToPlayIndex(playIdx: Int) {
        val selectedIndex = sourceAdapter.selectedIndex
        if (playIdx == selectedIndex) return
        sourceAdapter.selectedIndex = playIdx
        // The old row is refreshed only when there was one. -1 means nothing was selected yet.
        if (selectedIndex != -1) {
            sourceAdapter.notifyItemChanged(selectedIndex)
        }
        sourceAdapter.notifyItemChanged(sourceAdapter.selectedIndex)
        val rangeIdx = playIdx / rangeAdapter.pageSize
        var rangeScrollPosition = rangeIdx
        if (rangeAdapter.select(rangeIdx)) {
            binding.apply {
                playlistRange.scrollToPosition(rangeScrollPosition)
            }
        }
    }

    /**
     * Selects flag number position, so position must be a valid index into viewModel.flags. It
     * rebuilds range pages and episodes for that flag, then restores the view model's playIndex,
     * and it starts playback only when playAuto is set.
     */
    fun selectEpisode(position: Int, playAuto: Boolean) {
        val selectedIndex = playlistAdapter.selectedIndex
        if (position == selectedIndex) return
        playlistAdapter.selectedIndex = position
        if (selectedIndex != -1) {
            playlistAdapter.notifyItemChanged(selectedIndex)
        }
        playlistAdapter.notifyItemChanged(playlistAdapter.selectedIndex)
        val flag = viewModel.flags[position]
        // selectFlag must run before the reads below, which take episodes and playIndex from the
        // view model.
        viewModel.selectFlag(flag)
        val pages = viewModel.episodes.size
        rangeAdapter.apply {
            this.selectedIndex = -1
            dataCount = pages
            notifyDataSetChanged()
        }

        val plays = viewModel.episodes
        sourceAdapter.apply {
            // The reset to -1 makes the following scrollToPlayIndex treat playIndex as a change,
            // even when it matches the previous flag's selection.
            this.selectedIndex = -1
            datas = plays
            notifyDataSetChanged()
        }
        scrollToPlayIndex(viewModel.playIndex)
        if (playAuto) {
            videoController.play(viewModel.playIndex, false)
        }
        // post defers the scrolls until after the layout queued by the notifyDataSetChanged calls
        // above.
        binding.apply {
            detailSource.post { detailSource.scrollToPosition(position) }
            playlistEpisodes.post { playlistEpisodes.scrollToPosition(viewModel.playIndex) }
        }
    }

    /**
     * The controller may consume back, for example to leave its own state, before the activity
     * closes.
     */
    override fun onBackPressed() {
        if (videoController.onBackPressed()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The config loads asynchronously, and the rest of onCreate does not wait for it.
        lifecycleScope.launchTask {
            appConfig.load(this@DetailActivity)
        }
        binding.apply {
            // sourceAdapter holds episodes and playlistAdapter holds flags, so each adapter is
            // bound to the list that uses that data.
            playlistEpisodes.adapter = sourceAdapter
            detailSource.adapter = playlistAdapter
            playlistRange.adapter = rangeAdapter
            playlistHistory.adapter = historyAdapter
            playlistResult.adapter = resultAdapter
            // Each emission replaces the adapter data with a mutable copy and redraws the whole
            // list.
            lifecycleScope.launchTask { viewModel.history.collect { historyAdapter.apply { datas = it.toMutableList() }.notifyDataSetChanged() } }
            lifecycleScope.launchTask { viewModel.results.collect { resultAdapter.apply { datas = it.toMutableList() }.notifyDataSetChanged() } }
            // Pressing down at the edge of the flag list moves focus to the range list. Other
            // directions keep default handling.
            detailSource.setOnInBorderKeyEventListener { direction, _ ->
                if (direction == View.FOCUS_DOWN) {
                    playlistRange.requestFocus()
                    true
                } else false
            }
            detailSource.setOnItemListener(object : TvRecyclerView.OnItemListener {
                // once focus has selected an item, a click no longer selects again
                var hasSelected = false

                override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    hasSelected = true
                    selectEpisode(position, false)
                }

                override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    if (!hasSelected) {
                        selectEpisode(position, false)
                    }
                }

                override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {}
            })
            // The range list sits between the flags above and the episodes below, and the edge
            // keys move focus between them.
            playlistRange.setOnInBorderKeyEventListener { direction, _ ->
                when (direction) {
                    View.FOCUS_UP -> {
                        detailSource.requestFocus()
                        true
                    }
                    View.FOCUS_DOWN -> {
                        playlistEpisodes.requestFocus()
                        true
                    }
                    else -> false
                }
            }
            // Same focus-then-click guard as the flag list, here for range pages.
            playlistRange.setOnItemListener(object : TvRecyclerView.OnItemListener {
                var hasSelected = false

                override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    hasSelected = true
                    selectRange(position)
                }

                override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    if (!hasSelected) {
                        selectRange(position)
                    }
                }

                override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {}
            })
            // Pressing up at the edge of the episode list returns focus to the range list.
            playlistEpisodes.setOnInBorderKeyEventListener { direction, _ ->
                if (direction == View.FOCUS_UP) {
                    playlistRange.requestFocus()
                    true
                } else false
            }
            playlistEpisodes.setOnItemListener(object : TvRecyclerView.OnItemListener {
                var hasSelected = false

                override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    hasSelected = true
                    scrollToPlayIndex(position)
                }

                // The click always starts playback of that episode. Only the highlight update is
                // skipped once focus has already selected an item.
                override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    if (!hasSelected) {
                        scrollToPlayIndex(position)
                    }
                    videoController.play(position, true)
                }

                override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {}
            })
            fullscreenButton.setOnClickListener { videoPlayer.startFullScreen() }
            // This only flips the button's selected state.
            favoriteButton.setOnClickListener { view -> view.isSelected = !view.isSelected }
            // Only clicks matter here. Focus changes in the history list do nothing.
            playlistHistory.setOnItemListener(object : TvRecyclerView.OnItemListener {
                override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                    reloadSearch(position)
                }

                override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {}

                override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {}
            })
            videoPlayer.setVideoController(videoController)
            // The player follows the activity lifecycle: it resumes and pauses with the activity
            // and is released on destroy.
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    videoPlayer.resume()
                }

                override fun onPause(owner: LifecycleOwner) {
                    videoPlayer.pause()
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    videoPlayer.release()
                }
            })
        }
        // A missing extra becomes the string "null", because Kotlin's toString on a null value
        // returns that. With extras present, loading starts with initSearch true.
        intent?.extras?.apply {
            val id = get("id").toString()
            val name = get("name").toString()
            loadVod(id, get("site").toString(), true)
        }
    }

    /**
     * Jumps the episode list to the first episode of the page. For example, index 3 with a
     * pageSize of 20 scrolls to 60.
     */
    private fun selectRange(index: Int) {
        if (rangeAdapter.select(index)) {
            binding.playlistEpisodes.scrollToPosition(index * rangeAdapter.pageSize)
        }
    }

    /**
     * Old results are cleared at once, and any earlier search still running is cancelled, so only
     * the latest history entry's search keeps running.
     */
    private fun reloadSearch(index: Int) {
        resultAdapter.apply {
            datas.clear()
            notifyDataSetChanged()
        }
        loadJob?.cancel()
        loadJob = lifecycleScope.launchTask {
            viewModel.searchByHistory(index)
        }
    }
}
