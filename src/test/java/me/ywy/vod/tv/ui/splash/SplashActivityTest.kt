package me.ywy.vod.tv.ui.splash

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.base.AppConfig
import androidx.base.ch1
import androidx.base.mh1
import androidx.base.ug1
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
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
        mh1.a.b()
    }

    @Test
    fun launcherLoadsConfigFadesInAndOutThenOpensHome() {
        server.enqueue(MockResponse().setBody(File("stubs/config.json").readText()))
        ch1.e.apiUrl = server.url("/config.json").toString()
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, SplashActivity::class.java)
        System.err.println("DB0 ${android.os.SystemClock.uptimeMillis()}")
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        System.err.println("DB1 ${android.os.SystemClock.uptimeMillis()} ${activity.findViewById<View>(R.id.splash)?.alpha} ${activity.isFinishing}")
        assertTrue(ug1.a.activities.contains(activity))
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.findViewById<View>(R.id.splash) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idle()
            System.err.println("DBW ${android.os.SystemClock.uptimeMillis()} ${activity.findViewById<View>(R.id.splash)?.alpha} ${activity.isFinishing}")
        }
        assertEquals(5, GlobalContext.get().get<AppConfig>().config.sites.size)
        val splash = activity.findViewById<View>(R.id.splash)
        assertEquals(0f, splash.alpha)
        for (i in 1..30) { looper.idleFor(Duration.ofMillis(100)); System.err.println("DBG $i ${splash.alpha} ${activity.isFinishing} ${android.animation.ValueAnimator.getDurationScale()}") }
        looper.idleFor(Duration.ofMillis(1200))
        assertEquals(1f, splash.alpha)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        looper.idleFor(Duration.ofMillis(1300))
        assertEquals(0f, splash.alpha)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
