/*
 * Runs a search screen: an on-screen keyboard edits the keyword held in the data binding, and each
 * edit schedules a delayed message on a LifeHandler, whose callback calls doSearch after 500 ms
 * without input. doSearch clears the result list and runs the view model's search on the IO
 * dispatcher. Results arrive through the view model's results flow and are appended to the list.
 * loadRec fills the suggestion list. Tapping a suggestion searches it, and tapping a result opens
 * DetailActivity.
 */
package me.ywy.vod.tv.ui.search

import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.base.AppConfig
import androidx.base.SearchKeyboardAdapter
import androidx.base.SearchInputDialog
import androidx.base.SearchViewModel
import androidx.base.SearchResultAdapter
import androidx.base.SuggestAdapter
import androidx.base.ActivityHelper
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.owen.tvrecyclerview.widget.V7GridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.ywy.vod.tv.databinding.ActivitySearchBinding
import me.ywy.vod.tv.ui.detail.DetailActivity
import me.ywy.vod.tv.util.event.LifeHandler
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchActivity : AppCompatActivity() {

    private val configRepository: AppConfig by inject()

    /**
     * The first access inflates the layout, makes it the content view and sets this activity as
     * lifecycle owner so bound values refresh; the init call in onCreate is that first access.
     */
    private val binding: ActivitySearchBinding by lazy {
        ActivitySearchBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            it.lifecycleOwner = this
        }
    }

    private val searchViewModel: SearchViewModel by viewModel()
    private val handler by lazy {
        LifeHandler(this, HandlerCallback())
    }
    private val keyboardAdapter by lazy {
        // Key type 1 removes the last character, type 0 opens SearchInputDialog, and any other
        // type appends key and schedules a search; for example "ab" plus key "c" gives "abc",
        // searched 500 ms after the last keystroke.
        SearchKeyboardAdapter(this) { type, key ->
            when (type) {
                1 -> {
                    val keyword = binding.keyword.toString()
                    if (keyword.isNotEmpty()) {
                        // Drops the last character; a search is scheduled only if text remains,
                        // else the pending one is dropped, but the field is always updated.
                        val newKeyword = keyword.removeRange(keyword.length - 1, keyword.length)
                        if (newKeyword.isNotEmpty()) {
                            handler.scheduleSearch(newKeyword)
                        } else {
                            handler.removeMessages(DEFAULT_FLAG)
                        }
                        binding.keyword = newKeyword
                    }
                }

                0 -> {
                    SearchInputDialog(this, this).show()
                }

                else -> {
                    val keyword = binding.keyword + key
                    handler.scheduleSearch(keyword)
                    binding.keyword = keyword
                }
            }
        }
    }
    private val suggestAdapter by lazy {
        // A tapped suggestion is searched at once, without the delay, and the keyword field is
        // left unchanged.
        SuggestAdapter(this, ArrayList()) {
            doSearch(it)
        }
    }
    private val resultAdapter by lazy {
        // Passes the tapped item's id, name and its site's key to DetailActivity as string extras.
        SearchResultAdapter(this, ArrayList()) {
            val bundle = Bundle()
            bundle.putString("id", it.id)
            bundle.putString("name", it.name)
            bundle.putString("site", it.site.key)
            ActivityHelper.instance.start(this@SearchActivity, DetailActivity::class.java, bundle)
        }
    }

    /**
     * These hold the latest jobs so that starting a new search or suggestion load cancels the
     * previous one.
     */
    private var searchJob: Job? = null
    private var recommendJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The config load runs in the activity scope, and init below does not wait for it.
        lifecycleScope.launch { configRepository.load(this@SearchActivity) }
        binding.init()
    }

    private fun ActivitySearchBinding.init() {
        keyword = ""
        resultList.adapter = resultAdapter
        clearButton.setOnClickListener {
            keyword = ""
            // Clearing also stops the pending and running search, resets results and reloads
            // recommendations for an empty keyword.
            handler.removeMessages(DEFAULT_FLAG)
            searchJob?.cancel()
            resultAdapter.items.clear()
            resultAdapter.notifyDataSetChanged()
            loadRec("")
        }
        // This only shortens the field; no search is scheduled or cancelled.
        deleteButton.setOnClickListener {
            keyword = keyword.orEmpty().dropLast(1)
        }
        keyboardList.apply {
            adapter = keyboardAdapter
            (layoutManager as V7GridLayoutManager).setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    var size = 2
                    if (position != 33) {
                        size = 1
                    }
                    if (position == 27 || position == 34) {
                        return 3
                    }
                    return size
                }
            })
        }
        suggestList.adapter = suggestAdapter
        lifecycleScope.launch {
            // Each emitted batch is appended after the existing rows: with 5 rows and a batch of
            // 3, rows 5 to 7 are announced as inserted. Collection lasts as long as the activity
            // scope.
            searchViewModel.results.collect {
                val size = resultAdapter.items.size
                resultAdapter.items.addAll(it)
                resultAdapter.notifyItemRangeInserted(size, it.size)
            }
        }
        loadRec("")
        // A keyword posted on the "searchAction" bus fills the field and is searched immediately,
        // skipping the delay; observation is tied to this activity's lifecycle.
        LiveEventBus.get<String>("searchAction").observe(this@SearchActivity) { keyword = it; doSearch(it) }
    }


    fun doSearch(keyword: String) {
        // A blank keyword returns before anything changes, so the old results stay on screen.
        if (keyword.isBlank()) return
        resultAdapter.items.run {
            clear()
            resultAdapter.notifyDataSetChanged()
        }
        // Cancelling the earlier job before launching keeps only one search job running.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            withContext(Dispatchers.IO) { searchViewModel.search(keyword) }
        }
    }

    fun loadRec(keyword: String) {
        recommendJob?.cancel()
        recommendJob = lifecycleScope.launch {
            // Suggestions are fetched on IO and applied back in the activity scope; an empty list
            // leaves the current suggestions shown.
            val list = withContext(Dispatchers.IO) { searchViewModel.suggest(keyword) }
            if (list.isNotEmpty()) {
                suggestAdapter.items.run {
                    clear()
                    suggestAdapter.notifyDataSetChanged()
                    addAll(list)
                    suggestAdapter.notifyItemRangeInserted(0, list.size)
                }

            }
        }
    }

    inner class HandlerCallback : Handler.Callback {
        /**
         * Only DEFAULT_FLAG messages carrying a String are handled, by searching that text;
         * anything else returns false, so the handler's own handling gets the message.
         */
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == DEFAULT_FLAG) {
                val obj = msg.obj
                if (obj is String) {
                    doSearch(obj)
                    return true
                }
            }
            return false
        }
    }

    companion object {
        /**
         * This message code is shared by scheduleSearch, the removals on key delete and clear, and
         * HandlerCallback.
         */
        private const val DEFAULT_FLAG = 100

        // Debounces typing: a pending search is replaced and only runs after 500 ms without input.
        private fun LifeHandler.scheduleSearch(keyword: String) {
            removeMessages(DEFAULT_FLAG)
            sendMessageDelayed(Message().apply {
                what = DEFAULT_FLAG
                obj = keyword
            }, 500)
        }
    }


}
