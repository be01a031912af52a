/*
 * Checks DetailActivity's loading and empty states on a scraper site and its search history on the
 * fake site, with DetailFixture serving config and pages. The first test holds the SiteRepository
 * lock so the detail stays in loading, then releases it and waits for the empty state. The second
 * shows that the activity searches on open and that clicking a history keyword runs a new search
 * against the test server.
 */
package me.ywy.vod.tv.ui.detail

import android.view.View
import android.widget.TextView
import androidx.base.ResultAdapter
import androidx.base.SiteRepository
import androidx.base.SearchKeyword
import androidx.base.SearchKeywordDao
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.ywy.vod.tv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {
    @Before
    fun setUp() = DetailFixture.start()

    @After
    fun tearDown() = DetailFixture.stop()

    @Test
    fun scraperSiteShowsLoadingThenEmpty() {
        // The site's Spider is got under the repository's lock: holding it keeps the detail loading.
        val activity = synchronized(GlobalContext.get().get<SiteRepository>()) {
            // Opened and checked inside the lock, so the loading view is still shown.
            DetailFixture.open("spider").also { assertTrue(it.findViewById<View>(R.id.loading_progress).isShown) }
        }
        // After the lock is released the detail finishes with no content and the empty text
        // appears.
        DetailFixture.waitFor { activity.findViewById<View>(R.id.empty_text)?.isShown == true }
        assertFalse(activity.findViewById<View>(R.id.loading_progress).isShown)
    }

    @Test
    fun historyShowsKeywordsAndAClickSearchesAgain() {
        // Saved before opening so the history row has one keyword.
        GlobalContext.get().get<SearchKeywordDao>().save(SearchKeyword("kw"))
        val activity = DetailFixture.open("fake")
        val history = activity.findViewById<TvRecyclerView>(R.id.playlist_history)
        val results = activity.findViewById<TvRecyclerView>(R.id.playlist_result).adapter as ResultAdapter
        // Waits for the first history row to be bound and for the first search, for the name
        // "Title", to return.
        DetailFixture.waitFor { history.findViewHolderForAdapterPosition(0) != null && results.datas.isNotEmpty() }
        // The fake /search answer names its one item "Found " plus the keyword.
        assertEquals(listOf("Found Title"), results.datas.map { it.name })
        val item = history.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("kw", item.text.toString())
        item.performClick()
        DetailFixture.waitFor { results.datas.map { it.name } == listOf("Found kw") }
        // DetailFixture.paths records each request path, so this proves the click reached the
        // server.
        assertTrue("/search?wd=kw" in DetailFixture.paths)
    }
}
