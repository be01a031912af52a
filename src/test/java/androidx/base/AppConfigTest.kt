/*
 * Checks, under Robolectric with a MockWebServer, how AppConfig loads the address stored in
 * AppSettings. A served document yields sites, lives, parses, flags, ads and spiders; a new
 * address replaces the old config; a dead address or a body that is no config resets it to an
 * empty ApiConfig. Each test reaches AppConfig through the global Koin context, and tearDown stops
 * Koin and closes the database after each test.
 */
package androidx.base

import androidx.core.scraper.SiteSpider
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    private val server = MockWebServer()
    /**
     * A getter, not a stored value, so each read takes AppConfig from whichever Koin context is
     * current.
     */
    private val appConfig get() = GlobalContext.get().get<AppConfig>()

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
        DatabaseHolder.instance.close()
    }

    /**
     * Queues the body, when one is given, before storing the address and loading, so the server
     * already has an answer when the request arrives; a null body with an explicit url lets a test
     * aim at a server that no longer runs.
     */
    private fun load(path: String, body: String?, url: String = server.url(path).toString()) = runBlocking {
        body?.let { server.enqueue(MockResponse().setBody(it)) }
        AppSettings.instance.apiUrl = url
        appConfig.load(RuntimeEnvironment.getApplication())
    }

    @Test
    fun servedConfigGivesSitesLivesParsesAndSpiders() {
        load("/config.json", File("stubs/config.json").readText())
        val config = appConfig.config
        assertEquals(listOf("spider", "scraper", "provider", "source", "gec"), config.sites.map { it.key })
        assertEquals(listOf(true, true, true, false, true), config.sites.map { it.searchable })
        assertEquals(listOf(2, 3), config.lives.map { it.channels.size })
        assertEquals(2, config.lives[0].channels[0].urls.size)
        assertEquals("http://127.0.0.1:8000/parse.html?url=", config.parses.single().url)
        assertEquals(listOf("web"), config.flags)
        assertEquals(listOf("/ad/"), config.ads)
        val repository = GlobalContext.get().get<SiteRepository>()
        val spiders = config.sites.map { repository.getSpider(it) }
        assertTrue(spiders.all { it.httpClient() != null })
        assertTrue(spiders[0] is SiteSpider)
        assertSame(spiders[0], repository.getSpider(repository.getSite("spider")!!))
    }

    @Test
    fun changedAddressLoadsTheNewConfig() {
        load("/a", """{"sites":[{"key":"a","name":"A","api":"x.A"}]}""")
        assertEquals("A", appConfig.config.sites.single().name)
        load("/b", """{"sites":[{"key":"b","name":"B","api":"x.B"}],"lives":[{"name":"L","channels":[]}]}""")
        assertEquals("b", appConfig.config.sites.single().key)
        assertEquals("L", appConfig.config.lives.single().name)
        // The server saw /a and then /b, so the second load fetched from the new address rather
        // than reusing the first answer.
        assertEquals(listOf("/a", "/b"), listOf(server.takeRequest().path, server.takeRequest().path))
    }

    @Test
    fun deadAddressOrBrokenDocumentLeavesTheConfigEmpty() {
        load("/a", """{"sites":[{"key":"a","name":"A","api":"x.A"}]}""")
        load("/broken", "<html>not a config</html>")
        // The broken body drops the good config loaded just before rather than keeping it.
        assertEquals(ApiConfig(), appConfig.config)
        load("/a", """{"sites":[{"key":"a","name":"A","api":"x.A"}]}""")
        assertEquals(1, appConfig.config.sites.size)
        val dead = MockWebServer().apply { start() }
        val url = dead.url("/config").toString()
        // Shutting the server down after taking its url leaves an address that refuses
        // connections.
        dead.shutdown()
        load("", null, url)
        assertEquals(ApiConfig(), appConfig.config)
    }
}
