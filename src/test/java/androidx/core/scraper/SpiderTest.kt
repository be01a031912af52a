/*
 * Checks that a bare Spider subclass uses the shared default HTTP client after init, and that
 * fetch sends a GET carrying the request's own headers and returns the body as text.
 */
package androidx.core.scraper

import androidx.base.HttpClientHolder
import androidx.base.DatabaseHolder
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class SpiderTest {
    @After
    fun tearDown() {
        stopKoin()
        DatabaseHolder.instance.close()
    }

    @Test
    fun fetchSendsHeadersThroughSharedClient() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("<html>page</html>"))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            val spider = object : Spider() {}
            spider.init(RuntimeEnvironment.getApplication())
            assertSame(HttpClientHolder.defaultClient, spider.httpClient())
            val url = server.url("/list?pg=2").toString()
            assertEquals("<html>page</html>", spider.fetch(SiteRequest(url, hashMapOf("Referer" to "http://x/", "User-Agent" to "ua"))))
            val request = server.takeRequest()
            // The path keeps its query string, so the pg parameter reached the server as given.
            assertEquals("GET /list?pg=2", "${request.method} ${request.path}")
            assertEquals("http://x/", request.getHeader("Referer"))
            assertEquals("ua", request.getHeader("User-Agent"))
        }
    }
}
