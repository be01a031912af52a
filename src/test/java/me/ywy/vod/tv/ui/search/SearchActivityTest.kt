/*
 * Tests SearchActivity's keyboard, keyword editing, debounced search, suggestions and results
 * against a config served once by MockWebServer. open() enqueues the config, saves any stored
 * keywords and builds the activity, then waits until the config's sites are loaded; tests then tap
 * adapter rows directly and step the main looper. A search is seen through the activity's private
 * searchJob, which stays null until the delay after the last key ends. Two small Spider classes
 * give a site that always finds one item and a site whose search throws.
 */
package me.ywy.vod.tv.ui.search

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.base.AppConfig
import androidx.base.AppSettings
import androidx.base.SearchKeyword
import androidx.base.SearchInputDialog
import androidx.base.DatabaseHolder
import androidx.base.SearchKeywordDao
import androidx.base.SuggestAdapter
import androidx.core.scraper.SiteRequest
import androidx.core.scraper.Spider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import me.ywy.vod.tv.R
import me.ywy.vod.tv.ui.detail.DetailActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    /**
     * One server per test instance; open() enqueues the only response it serves.
     */
    private val server = MockWebServer()
    private val keywords get() = GlobalContext.get().get<SearchKeywordDao>()
    /**
     * The main looper's shadow, used to step time and run posted work.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Set by open(), which each test calls first.
     */
    private lateinit var activity: SearchActivity

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
        DatabaseHolder.instance.close()
    }

    class Found : Spider() {
        /**
         * Returns a fixed body without any request.
         */
        override fun fetch(request: SiteRequest) = "html"
        /**
         * Wraps the fetched body as the item name, so a result is named "html" with id 7.
         */
        override fun search(url: String, html: String) = """{"list":[{"id":"7","name":"$html"}]}"""
    }

    class Broken : Spider() {
        /**
         * Throws on any key, so this site's search always fails.
         */
        override fun searchUrl(key: String): SiteRequest = throw IllegalStateException(key)
    }

    /**
     * The default config is read from stubs/config.json relative to the working directory.
     */
    private fun open(vararg stored: String, config: String = File("stubs/config.json").readText()) {
        server.enqueue(MockResponse().setBody(config))
        AppSettings.instance.apiUrl = server.url("/config.json").toString()
        // Each keyword is saved with 1 as its second argument.
        stored.forEach { keywords.save(SearchKeyword(it, 1)) }
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Waits until AppConfig holds the served sites, since they load in the background.
        until { GlobalContext.get().get<AppConfig>().config.sites.isNotEmpty() }
    }

    private fun until(done: () -> Boolean) {
        // Fails the test if the condition is not met within 10 s of real time.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < deadline)
            // The sleep lets background work run; the idle then runs what it posted to the main
            // thread.
            Thread.sleep(10)
            looper.idle()
        }
    }

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)
    private val keyword get() = activity.findViewById<TextView>(R.id.keyword_view).text.toString()
    private val suggestions get() = (list(R.id.suggest_list).adapter as SuggestAdapter).items
    /**
     * Read from the activity's private searchJob; null before the first search starts.
     */
    private val searchJob get() = SearchActivity::class.java.getDeclaredField("searchJob").apply { isAccessible = true }.get(activity) as Job?

    @Suppress("UNCHECKED_CAST")
    private fun tap(id: Int, position: Int) {
        // A new holder is created and bound with the list as parent, then its item view is
        // clicked.
        val adapter = list(id).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        adapter.onCreateViewHolder(list(id), 0).also { adapter.onBindViewHolder(it, position) }.itemView.performClick()
    }

    /**
     * Waits for the current search job to finish and returns it.
     */
    private fun searched(): Job = searchJob!!.also { job -> until { job.isCompleted } }

    @Test
    fun keyboardAndSuggestionsShow() {
        open("old")
        val keyboard = list(R.id.keyboard_list)
        // At least 35 keys are bound and laid out.
        assertTrue(keyboard.adapter!!.itemCount >= 35)
        assertTrue(keyboard.childCount > 0)
        // Key spans differ: position 0 spans 1, 27 spans 3, 33 spans 2 and 34 spans 3.
        assertEquals(listOf(1, 3, 2, 3), listOf(0, 27, 33, 34).map { (keyboard.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(it) })
        // With an empty keyword the suggestions are the stored keywords.
        until { suggestions == listOf("old") }
    }

    @Test
    fun keysBuildTheKeywordAndASearchRuns500msAfterTheLastKey() {
        open()
        tap(R.id.keyboard_list, 0)
        looper.idleFor(Duration.ofMillis(300))
        tap(R.id.keyboard_list, 1)
        // Keys 0 and 1 type "A" and "B".
        assertEquals("AB", keyword)
        looper.idleFor(Duration.ofMillis(499))
        // 499 ms after the last key no search has started.
        assertNull(searchJob)
        // The 500th millisecond starts it.
        looper.idleFor(Duration.ofMillis(1))
        searched()
        assertEquals(0, list(R.id.result_list).adapter!!.itemCount)
        // The searched keyword is saved.
        assertEquals(listOf("AB"), keywords.search("", 10).map { it.keyword })
    }

    @Test
    fun backspaceDeleteAndClearChangeTheKeyword() {
        open()
        listOf(0, 1, 2).forEach { tap(R.id.keyboard_list, it) }
        // Key 36 removes the last character, "ABC" becomes "AB".
        tap(R.id.keyboard_list, 36)
        assertEquals("AB", keyword)
        activity.findViewById<TextView>(R.id.delete_button).performClick()
        assertEquals("A", keyword)
        tap(R.id.keyboard_list, 36)
        assertEquals("", keyword)
        tap(R.id.keyboard_list, 3)
        activity.findViewById<TextView>(R.id.clear_button).performClick()
        assertEquals("", keyword)
        // Delete on an empty keyword leaves it empty.
        activity.findViewById<TextView>(R.id.delete_button).performClick()
        assertEquals("", keyword)
    }

    @Test
    fun aKeywordTypedInTheDialogIsSearched() {
        open()
        // Key 37 opens the text input dialog.
        tap(R.id.keyboard_list, 37)
        val dialog = ShadowDialog.getLatestDialog() as SearchInputDialog
        dialog.findViewById<EditText>(R.id.search_input).setText("film")
        dialog.findViewById<TextView>(R.id.search_confirm).performClick()
        looper.idle()
        // Confirming closes the dialog and the typed text becomes the keyword.
        assertFalse(dialog.isShowing)
        assertEquals("film", keyword)
        searched()
        // The saved keyword is found by its prefix.
        assertEquals(listOf("film"), keywords.search("fil", 10).map { it.keyword })
    }

    @Test
    fun aSearchedKeywordComesBackInTheSuggestionsAndAClickSearchesIt() {
        open("old")
        until { suggestions == listOf("old") }
        tap(R.id.keyboard_list, 0)
        looper.idleFor(Duration.ofMillis(500))
        val first = searched()
        activity.findViewById<TextView>(R.id.clear_button).performClick()
        // Newest first: the search for "A" put it before "old".
        until { suggestions == listOf("A", "old") }
        tap(R.id.suggest_list, 1)
        // Clicking the suggestion "old" starts a new search job.
        assertNotSame(first, searched())
        // Searching "old" again moves it ahead of "A".
        assertEquals(listOf("old", "A"), keywords.search("", 10).map { it.keyword })
    }

    @Test
    fun eachSearchableSiteThatAnswersGivesItsBatchAndAResultOpensDetail() {
        val api = SearchActivityTest::class.java.name
        // ${'$'} writes a literal $, so the api names the nested classes, e.g.
        // SearchActivityTest$Found.
        open(config = """{"sites":[{"key":"good","name":"G","api":"$api${'$'}Found"},{"key":"bad","name":"B","api":"$api${'$'}Broken"},
            {"key":"off","name":"O","api":"$api${'$'}Found","searchable":false}]}""")
        tap(R.id.keyboard_list, 0)
        looper.idleFor(Duration.ofMillis(500))
        searched()
        val results = list(R.id.result_list)
        // One result only: the broken site's exception does not stop the search, and the site
        // marked searchable false is skipped.
        assertEquals(1, results.adapter!!.itemCount)
        tap(R.id.result_list, 0)
        val extras = shadowOf(activity).nextStartedActivity.apply { assertEquals(DetailActivity::class.java.name, component!!.className) }.extras!!
        // The result passes its id, its name and its site key to the detail screen.
        assertEquals(listOf("7", "html", "good"), listOf("id", "name", "site").map { extras.getString(it) })
    }
}
