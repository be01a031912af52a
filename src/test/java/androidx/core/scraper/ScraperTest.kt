/*
 * Runs one check over five Spider types, one per parameter. Each is built by its no-argument
 * constructor, initialised with the test application, asked for its request urls, and fed one
 * fixed page through every parse method.
 */
package androidx.core.scraper

import androidx.base.DatabaseHolder
import androidx.core.gec.s998
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Every url, selector and key of the scrapers is a hidden string, decoded as "": this is what they answer then.
@RunWith(ParameterizedRobolectricTestRunner::class)
class ScraperTest(private val type: Class<out Spider>) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun scrapers() = listOf(SiteSpider::class.java, SiteScraper::class.java, HtmlSiteProvider::class.java,
            HtmlSiteSource::class.java, s998::class.java).map { arrayOf<Any>(it) }
    }

    @After
    fun tearDown() {
        stopKoin()
        DatabaseHolder.instance.close()
    }

    @Test
    fun initsAndAnswersWithHiddenStringsEmpty() {
        val spider = type.getDeclaredConstructor().newInstance()
        spider.init(RuntimeEnvironment.getApplication())
        val requests = listOf(spider.homeUrl(), spider.categoryUrl("1", "2", LinkedHashMap()),
            spider.detailUrl(listOf("7")), spider.playerUrl("f", "9"))
        // The category url joins its two arguments in an order that depends on the type, "12" for
        // most and "21" for s998; the detail and player urls come out as their id arguments alone.
        assertEquals(listOf("", if (type == s998::class.java) "21" else "12", "7", "9"), requests.map { it.url })
        requests.forEach { assertEquals(mapOf("" to ""), it.headers) }
        val search = spider.searchUrl("a b")
        // SiteSpider answers a search with the shared Empty request, checked by identity; the
        // others turn the space in "a b" into a plus.
        if (type == SiteSpider::class.java) assertSame(SiteRequest.Empty, search) else assertEquals("a+b", search.url)
        val html = "<html><body><a href='/v/1.html'>x</a><script>var player = {\"url\":\"u\"}</script></body></html>"
        listOf(spider::home, spider::homeVideo, spider::category, spider::detail, spider::player, spider::search)
            .forEach { assertEquals("", it("u", html)) }
    }
}
