/*
 * Sets up a live screen test: a MockWebServer serves a two-group channel config, AppConfig loads
 * it, and each channel url is given a 100 s media length for Robolectric's media player. The
 * helpers start the activity, advance the main looper's clock, press keys with a hold time, and
 * reach the player, the live controller and private fields of BaseVideoView. serve() runs before
 * each test and close() after it, so each test gets a new server, Koin and database.
 */
package me.ywy.vod.tv.ui.live

import android.os.Looper
import android.view.KeyEvent
import androidx.base.AppConfig
import androidx.base.AppSettings
import androidx.base.DatabaseHolder
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.time.Duration
import kotlinx.coroutines.runBlocking
import me.ywy.vod.tv.R
import me.ywy.vod.tv.SpeedMediaPlayerShadow
import me.ywy.vod.tv.player.VideoPlayerView
import me.ywy.vod.tv.player.controller.VideoControllerLive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import xyz.doikki.videoplayer.player.BaseVideoView

/** A live screen over a config of two groups served by MockWebServer; every channel url plays 100 s. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeedMediaPlayerShadow::class])
abstract class LiveTestBase {
    /**
     * JUnit makes a new instance for each test, so each test has its own server.
     */
    private val server = MockWebServer()
    /**
     * "U/" stands for the server root and is replaced when served, e.g. "U/n1a" becomes the url of
     * "/n1a".
     */
    private val config = """{"lives":[{"name":"News","channels":[{"name":"N1","urls":["U/n1a","U/n1b"]},{"name":"N2","urls":["U/n2"]}]},
        {"name":"Sport","channels":[{"name":"S1","urls":["U/s1"]},{"name":"S2","urls":["U/s2"]}]}]}"""

    /**
     * The absolute url of a path on this server, used both for the config and for comparing played
     * urls.
     */
    fun u(name: String) = server.url("/$name").toString()

    @Before
    fun serve() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/config") MockResponse().setBody(config.replace("U/", u(""))) else MockResponse().setResponseCode(404)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppSettings.instance.apiUrl = u("config")
        // Cleared so every test starts on the first channel.
        AppSettings.instance.liveChannel = ""
        // Loaded synchronously so the channels exist before start() opens the activity.
        runBlocking { GlobalContext.get().get<AppConfig>().load(RuntimeEnvironment.getApplication()) }
        listOf("n1a", "n1b", "n2", "s1", "s2").forEach {
            // Each source gets a 100 s length so the shadow media player can prepare and seek it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(u(it)), ShadowMediaPlayer.MediaInfo(100000, 0))
        }
    }

    @After
    fun close() {
        server.shutdown()
        stopKoin()
        DatabaseHolder.instance.close()
    }

    /**
     * setup() runs the lifecycle up to resume; the 200 ms idle lets the first channel start
     * playing.
     */
    fun start(): LiveActivity = Robolectric.buildActivity(LiveActivity::class.java).setup().get().also { idle(200) }

    /**
     * Advances the main looper's clock, running any posted delays that fall within it.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * A key press is down, a hold of holdMs, up, then 50 ms for the result to settle.
     */
    fun LiveActivity.key(code: Int, holdMs: Long = 0) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        idle(holdMs)
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle(50)
    }

    val LiveActivity.player get() = findViewById<VideoPlayerView<*>>(R.id.live_player)
    /**
     * The live controller is the grandparent of the left panel view.
     */
    val LiveActivity.control get() = findViewById<android.view.View>(R.id.live_left).parent.parent as VideoControllerLive
    val LiveActivity.url get() = field("mUrl")
    /**
     * Reads a private field declared on BaseVideoView from the live player, e.g. mUrl or
     * mMediaPlayer.
     */
    fun LiveActivity.field(name: String): Any? =
        BaseVideoView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(player)
}
