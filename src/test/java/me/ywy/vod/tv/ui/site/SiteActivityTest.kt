/*
 * Runs the site browser against a MockWebServer whose dispatcher serves a config of two path-based
 * test spiders and five scraper classes, plus home and category pages, and records each request
 * path. open() points PathSpider.base and the stored API address at the server, loads the config
 * and only then builds SiteActivity. Tests move focus in site_list and advance the main looper
 * clock to check that pages switch after a delay, that a page once built is hidden and reused, and
 * that sites without data show the empty state.
 */
package me.ywy.vod.tv.ui.site

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.base.AppConfig
import androidx.base.SiteFragment
import androidx.base.AppSettings
import androidx.base.DatabaseHolder
import androidx.core.scraper.SiteRequest
import androidx.core.scraper.Spider
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import me.ywy.vod.tv.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration

/** Answers its home and categories from the test server under [path]. */
open class PathSpider(private val path: String = "/a") : Spider() {
    /**
     * The address is the shared base plus this spider's path, so base must be set before the first
     * request; home() passes the served JSON through unchanged.
     */
    override fun homeUrl() = SiteRequest("$base$path/home", HashMap())
    override fun home(url: String?, html: String?) = html
    override fun categoryUrl(tid: String?, pg: String?, extend: LinkedHashMap<String, String>?) =
        SiteRequest("$base$path/cat/$tid/$pg", HashMap())
    override fun category(url: String?, html: String?) = html

    companion object {
        /**
         * Shared by every PathSpider and its subclass; empty until open() fills it.
         */
        var base = ""
    }
}

class OtherPathSpider : PathSpider("/b")

@RunWith(RobolectricTestRunner::class)
class SiteActivityTest {
    private val server = MockWebServer()
    /**
     * Synchronized because the dispatcher adds paths on the server's threads while the test reads
     * them.
     */
    private val paths = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val scrapers = listOf("androidx.core.scraper.SiteSpider", "androidx.core.scraper.SiteScraper",
        "androidx.core.scraper.HtmlSiteProvider", "androidx.core.scraper.HtmlSiteSource", "androidx.core.gec.s998")
    /**
     * Keys a and b come first, then s0 to s4, so scraper i sits at list position i + 2.
     */
    private val sites = listOf("a" to PathSpider::class.java.name, "b" to OtherPathSpider::class.java.name) +
        scrapers.mapIndexed { i, api -> "s$i" to api }

    /**
     * One category with id 7 named Films and one video per argument, id and name alike: page("B1")
     * gives a list holding {"id":"B1","name":"B1"}.
     */
    private fun page(vararg videos: String) = """{"class":[{"id":"7","name":"Films"}],"list":[${videos.joinToString { """{"id":"$it","name":"$it"}""" }}]}"""

    private fun open(): SiteActivity {
        server.dispatcher = object : Dispatcher() {
            // Every path is recorded before matching; /a/cat/7/1 is category 7, page 1 from
            // categoryUrl, and any unmatched path gets an empty body.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.path.also { paths.add(it!!) }) {
                "/config" -> """{"sites":[${sites.joinToString { """{"key":"${it.first}","name":"Site ${it.first}","api":"${it.second}"}""" }}]}"""
                "/a/home" -> page("A1", "A2")
                "/b/home" -> page("B1")
                "/a/cat/7/1" -> page("A films")
                else -> ""
            })
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // server.url("") ends in a slash and the spider paths begin with one, so trimming gives
        // base + "/a/home" with a single slash.
        PathSpider.base = server.url("").toString().trimEnd('/')
        AppSettings.instance.apiUrl = server.url("/config").toString()
        runBlocking { GlobalContext.get().get<AppConfig>().load(RuntimeEnvironment.getApplication()) }
        return Robolectric.buildActivity(SiteActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
        DatabaseHolder.instance.close()
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    /**
     * Switching sites hides pages rather than removing them, so tests expect exactly one fragment
     * left visible.
     */
    private fun SiteActivity.shown() = supportFragmentManager.fragments.filterIsInstance<SiteFragment>().filter { !it.isHidden }

    /**
     * Scrolling and idling lay out the row first; the !! fails if no view holder exists at that
     * position.
     */
    private fun SiteActivity.select(position: Int) {
        val list = findViewById<RecyclerView>(R.id.site_list)
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.findViewHolderForAdapterPosition(position)!!.itemView.requestFocus())
    }

    /**
     * Binds a fresh holder for every adapter position, so rows off screen are read too; each item
     * view must be a TextView, and a missing adapter gives an empty list.
     */
    private fun texts(list: RecyclerView): List<String> {
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return emptyList()
        return (0 until adapter.itemCount).map { i ->
            (adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView as TextView).text.toString()
        }
    }

    private fun SiteFragment.videos() = texts(requireView().findViewById(R.id.video_list))

    /**
     * A page with no empty_text view counts as not empty.
     */
    private fun SiteFragment.empty() = requireView().findViewById<View?>(R.id.empty_text)?.visibility == View.VISIBLE

    @Test
    fun sitesAreListedAndPagesSwitchAfterTheDelayFromTheCache() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.site_list)
        assertEquals(sites.map { "Site ${it.first}" }, texts(list))
        shadowOf(Looper.getMainLooper()).idle()
        val first = activity.shown().single()
        assertEquals("a", first.requireArguments().getString("site"))
        waitFor { first.videos() == listOf("A1", "A2") }

        activity.select(1)
        // After 499 ms the first page is still the only one shown; one more millisecond switches
        // to site b, so the delay is exactly 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertSame(first, activity.shown().single())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        val second = activity.shown().single()
        assertEquals("b", second.requireArguments().getString("site"))
        waitFor { second.videos() == listOf("B1") }

        activity.select(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertSame(first, activity.shown().single())
        // Only two fragments exist after going back to a, so its first page was reused rather than
        // rebuilt.
        assertEquals(2, activity.supportFragmentManager.fragments.size)

        val categories = first.requireView().findViewById<RecyclerView>(R.id.category_list)
        assertEquals(listOf("Films"), texts(categories))
        categories.adapter!!.createViewHolder(categories, 0).also { categories.adapter!!.bindViewHolder(it, 0) }.itemView.performClick()
        waitFor { first.videos() == listOf("A films") }
        // /a/home was requested once, so returning to site a did not fetch its home again.
        assertEquals(1, paths.count { it == "/a/home" })
    }

    @Test
    fun aSpiderGivingNothingShowsTheEmptyState() {
        val activity = open()
        shadowOf(Looper.getMainLooper()).idle()
        scrapers.indices.forEach { i ->
            activity.select(i + 2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val page = activity.shown().single()
            assertEquals("s$i", page.requireArguments().getString("site"))
            // Whatever these spiders give, each page must end with the empty text shown and
            // video_list gone.
            waitFor { page.empty() }
            assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.video_list).visibility)
        }
    }
}
