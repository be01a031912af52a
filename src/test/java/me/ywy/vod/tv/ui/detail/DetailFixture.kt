/*
 * Runs a MockWebServer whose dispatcher answers config, detail, play and search paths, and opens
 * DetailActivity against it. start() must run before anything else: it creates the server, points
 * AppSettings at its config and loads that config into the app's AppConfig; stop() shuts the
 * server, Koin and the database down. FakeSpider builds every request to the same server and
 * passes the bodies through, so the server's JSON is what the detail screen sees. waitFor steps
 * the main looper while server threads answer, and lazyField reaches the activity's lazily built
 * controller.
 */
package me.ywy.vod.tv.ui.detail

import android.content.Intent
import android.os.Looper
import androidx.base.AppConfig
import androidx.base.AppSettings
import androidx.base.DatabaseHolder
import androidx.core.os.bundleOf
import androidx.core.scraper.SiteRequest
import androidx.core.scraper.Spider
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.net.InetAddress
import java.time.Duration
import java.util.Collections

/** A site for tests: its Spider asks the test server, whose answers are already the Spider's JSON. */
class FakeSpider : Spider() {
    /**
     * Every url built here points at the running server, so base must already be set by start().
     */
    override fun detailUrl(ids: List<String>) = SiteRequest("${DetailFixture.base}detail?id=${ids[0]}", HashMap())
    /**
     * The body is already the detail JSON, so it is returned as it came.
     */
    override fun detail(url: String, html: String) = html
    override fun playerUrl(flag: String?, id: String) = SiteRequest("${DetailFixture.base}play?id=$id", HashMap())
    override fun player(url: String, html: String) = html
    override fun searchUrl(key: String) = SiteRequest("${DetailFixture.base}search?wd=$key", HashMap())
    override fun search(url: String, html: String) = html
}

/** Serves a config (a scraper site and the fake site) and the fake site's pages; opens DetailActivity. */
object DetailFixture {
    /**
     * Created fresh in each start(); base and every FakeSpider url read it.
     */
    private lateinit var server: MockWebServer
    val base get() = server.url("/").toString()
    /**
     * Synchronized because the dispatcher adds paths on the server's threads while tests read them
     * on the main thread.
     */
    val paths: MutableList<String> = Collections.synchronizedList(mutableListOf())

    fun start() {
        paths.clear()
        // Any media source prepares as 60 s long with no preparation delay, so no url needs its
        // own media info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Each request path is recorded before it is answered.
                val path = request.path!!.also { paths.add(it) }
                // Text after the first '=', e.g. "/play?id=w1" gives "w1" and "/detail?id=9" gives
                // "9".
                val arg = path.substringAfter('=')
                // Routes on the path without its query; unknown paths get an empty body.
                return MockResponse().setBody(when (path.substringBefore('?')) {
                    "/config" -> """{"sites":[{"key":"spider","name":"Spider","api":"androidx.core.scraper.SiteSpider"},
                        {"key":"fake","name":"Fake","api":"${FakeSpider::class.java.name}"}],
                        "parses":[{"name":"P","url":"${base}parse?u="}],"flags":["web"]}"""
                    "/detail" -> """{"list":[{"id":"$arg","name":"Title","flags":[
                        {"name":"f1","episodes":[{"name":"E1","url":"u1"},{"name":"E2","url":"u2"}]},
                        {"name":"web","episodes":[{"name":"W1","url":"w1"}]}]}]}"""
                    "/play" -> if (arg.startsWith("w")) """{"url":"${base}page/$arg","parse":1}""" else """{"url":"${base}$arg.mp4","parse":0}"""
                    "/search" -> """{"list":[{"id":"9","name":"Found $arg"}]}"""
                    else -> ""
                })
            }
        }
        // Binds to loopback on port 0, which picks a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Set after the server starts, since base needs its port.
        AppSettings.instance.apiUrl = base + "config"
        // Loads the config synchronously, so both sites are known before a test opens the
        // activity.
        runBlocking { GlobalContext.get().get<AppConfig>().load(RuntimeEnvironment.getApplication()) }
    }

    /**
     * Shuts the server down first, then stops Koin and closes the database so the next test starts
     * fresh.
     */
    fun stop() {
        server.shutdown()
        stopKoin()
        DatabaseHolder.instance.close()
    }

    /**
     * setup() runs create, start and resume, so the activity begins loading at once; id defaults
     * to "1".
     */
    fun open(site: String, id: String = "1"): DetailActivity = Robolectric.buildActivity(
        DetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java)
            .putExtras(bundleOf("id" to id, "name" to "Title", "site" to site))
    ).setup().get()

    /**
     * Each of up to 200 rounds advances the main looper 20 ms of scheduler time, checks, then
     * sleeps 10 ms of real time so server and background threads can progress.
     */
    fun waitFor(check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return
            Thread.sleep(10)
        }
        // Reached only when all 200 rounds fail, about 4 s of looper time.
        throw AssertionError("condition not reached")
    }

    /** A private member of the activity that is built lazily (the player controller). */
    fun <T> lazyField(activity: DetailActivity, name: String): T =
        DetailActivity::class.java.getDeclaredField("$name\$delegate").run { isAccessible = true; @Suppress("UNCHECKED_CAST") (get(activity) as Lazy<T>).value }
}
