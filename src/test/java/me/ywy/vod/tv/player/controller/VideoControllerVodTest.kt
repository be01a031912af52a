/*
 * Opens DetailActivity on the fake site served by DetailFixture and checks the lazily built
 * VideoControllerVod: its view fields are bound, it hands the player the episode urls the server
 * gives, it resumes from a saved record, and a flag that needs parsing loads a parse page in its
 * WebView. Each test starts and stops the fixture, so the server, Koin and the database are fresh.
 * Results arrive from background requests, so every check waits through DetailFixture.waitFor.
 */
package me.ywy.vod.tv.player.controller

import android.view.View
import androidx.base.VodRecordDao
import androidx.base.VodRecord
import me.ywy.vod.tv.ui.detail.DetailFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xyz.doikki.videoplayer.player.BaseVideoView

@RunWith(RobolectricTestRunner::class)
class VideoControllerVodTest {
    @Before
    fun setUp() = DetailFixture.start()

    @After
    fun tearDown() = DetailFixture.stop()

    /**
     * Reads BaseVideoView's private mUrl from the controller's video view; it is null until a url
     * is set.
     */
    private fun url(controller: VideoControllerVod) =
        BaseVideoView::class.java.getDeclaredField("mUrl").run { isAccessible = true; get(controller.videoView) }

    @Test
    fun builtWithEveryViewBoundAndPlayGivesThePlayerTheUrl() {
        val activity = DetailFixture.open("fake")
        val controller = DetailFixture.lazyField<VideoControllerVod>(activity, "videoController")
        // Every declared field of a View type must be non-null, except webView and xWalkView.
        VideoControllerVod::class.java.declaredFields
            .filter { View::class.java.isAssignableFrom(it.type) && it.name != "webView" && it.name != "xWalkView" }
            .forEach { it.isAccessible = true; assertNotNull(it.name, it.get(controller)) }
        assertTrue((0 until controller.childCount).any { controller.getChildAt(it) is VideoControllerView })
        // The fake /play answer for id u1 is base + "u1.mp4", so this shows the first episode
        // playing on open.
        DetailFixture.waitFor { url(controller) == DetailFixture.base + "u1.mp4" }
        controller.play(1, false)
        DetailFixture.waitFor { url(controller) == DetailFixture.base + "u2.mp4" }
        // Exactly one record exists and it holds episode index 1 after play(1, false).
        assertEquals(1, GlobalContext.get().get<VodRecordDao>().getAll().single().episode)
    }

    @Test
    fun openingAWatchedVideoPlaysTheEpisodeLastStarted() {
        // Saved before opening, so the activity finds a record for site "fake" and id "1"; its
        // last argument 1 makes the second episode, u2, play.
        GlobalContext.get().get<VodRecordDao>().save(VodRecord(0, "fake", "1", "Title", 1))
        val controller = DetailFixture.lazyField<VideoControllerVod>(DetailFixture.open("fake"), "videoController")
        DetailFixture.waitFor { url(controller) == DetailFixture.base + "u2.mp4" }
    }

    @Test
    fun flagThatNeedsAParsePageLoadsItInTheWebView() {
        val activity = DetailFixture.open("fake")
        val controller = DetailFixture.lazyField<VideoControllerVod>(activity, "videoController")
        DetailFixture.waitFor { url(controller) != null }
        // Flag 1 is "web", whose only episode w1 gets a /play answer with parse 1 and a page url.
        activity.selectEpisode(1, false)
        controller.play(0, false)
        DetailFixture.waitFor { controller.webView != null }
        // The WebView loads the config's parse url with the page url appended.
        assertEquals(DetailFixture.base + "parse?u=" + DetailFixture.base + "page/w1", shadowOf(controller.webView).lastLoadedUrl)
    }
}
