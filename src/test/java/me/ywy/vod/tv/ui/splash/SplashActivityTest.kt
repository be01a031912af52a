/*
 * Starts SplashActivity from a launcher intent with the config served from stubs/config.json,
 * waits in real time for the config and the splash view, then steps the main looper clock to check
 * the fade in, the fade out and the hand-over to HomeActivity. Server, Koin context and database
 * are closed afterwards.
 */
package me.ywy.vod.tv.ui.splash

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.base.AppConfig
import androidx.base.AppSettings
import androidx.base.DatabaseHolder
import androidx.base.ActivityHelper
import me.ywy.vod.tv.R
import me.ywy.vod.tv.ui.home.HomeActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
        DatabaseHolder.instance.close()
    }

    @Test
    fun launcherLoadsConfigFadesInAndOutThenOpensHome() {
        // Animation frames are then driven by the looper clock that frames() advances, so alpha
        // can be checked at fixed times.
        ShadowChoreographer.setPaused(true)
        server.enqueue(MockResponse().setBody(File("stubs/config.json").readText()))
        AppSettings.instance.apiUrl = server.url("/config.json").toString()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        assertTrue(ActivityHelper.instance.activities.contains(activity))
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        // Loading runs off the main thread, so this sleeps in real time between idles until the
        // splash view appears or 10 s pass.
        while (activity.findViewById<View>(R.id.splash) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idle()
        }
        assertEquals(5, GlobalContext.get().get<AppConfig>().config.sites.size)
        val splash = activity.findViewById<View>(R.id.splash)
        assertEquals(0f, splash.alpha)
        // Advances in 100 ms steps, so frames(1200) runs 12 steps and any remainder under 100 ms
        // is dropped.
        val frames = { ms: Int -> repeat(ms / 100) { looper.idleFor(Duration.ofMillis(100)) } }
        frames(1200)
        assertEquals(1f, splash.alpha)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        // After 2600 ms in all the view is back at alpha 0, and only now is HomeActivity started
        // and the splash finishing.
        frames(1400)
        assertEquals(0f, splash.alpha)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
