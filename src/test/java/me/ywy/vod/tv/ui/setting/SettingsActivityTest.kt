/*
 * Drives the settings screen through its own views under Robolectric and checks that each choice
 * is written to AppSettings or PlayerSettings and shown again by a newly built activity. open()
 * builds the activity and drains the main looper, page() takes its one OtherSettingsFragment, and
 * waitFor() polls while background loads finish. After each test the mock server is shut down, the
 * Koin global context stopped and the database closed.
 */
package me.ywy.vod.tv.ui.setting

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.base.AppConfig
import androidx.base.OtherSettingsFragment
import androidx.base.PlayerSettings
import androidx.base.PlayerType
import androidx.base.RenderType
import androidx.base.AppSettings
import androidx.base.DatabaseHolder
import kotlinx.coroutines.runBlocking
import me.ywy.vod.tv.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val server = MockWebServer()
    /**
     * One site with key k and two parse entries, so the parse button starts on P1 (index 0), one
     * click moves to P2 (index 1) and the next click lands on 0 again.
     */
    private val config = """{"sites":[{"key":"k","name":"K","api":"x.K"}],"parses":[{"name":"P1","url":"u1"},{"name":"P2","url":"u2"}]}"""
    /**
     * A getter, so AppConfig is looked up in the current Koin context at each use rather than once
     * when the test object is made.
     */
    private val appConfig get() = GlobalContext.get().get<AppConfig>()

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
        DatabaseHolder.instance.close()
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs work posted during start-up before any view is read.
     */
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun SettingsActivity.page() = supportFragmentManager.fragments.single() as OtherSettingsFragment
    private fun <T : View> SettingsActivity.view(id: Int): T = page().requireView().findViewById(id)
    private fun SettingsActivity.text(id: Int) = view<Button>(id).text.toString()

    /**
     * Polls for up to 5000 ms, running pending main-looper tasks every 10 ms; the closing assert
     * checks once more so that a timeout fails the test.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    @Test
    fun enteredConfigAddressIsStoredAndItsConfigLoads() {
        server.enqueue(MockResponse().setBody(config))
        // Port 0 lets the system pick a free port; the single queued response answers one config
        // fetch.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val activity = open()
        assertTrue(activity.page().isVisible)
        val url = server.url("/config").toString()
        activity.view<EditText>(R.id.other_api_url).setText(url)
        activity.view<Button>(R.id.other_api_confirm).performClick()
        // Checked straight after the click, so the address is already stored when performClick
        // returns; only the config load is waited for.
        assertEquals(url, AppSettings.instance.apiUrl)
        waitFor { appConfig.config.sites.map { it.key } == listOf("k") }
        waitFor { activity.text(R.id.other_parse) == "Parse page: P1" }
        assertEquals(url, open().view<EditText>(R.id.other_api_url).text.toString())
    }

    @Test
    fun changedSettingsAreStoredAndShownAgain() {
        server.enqueue(MockResponse().setBody(config))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppSettings.instance.apiUrl = server.url("/config").toString()
        // Loaded before the activity exists, so both parse entries are known when the page is
        // built.
        runBlocking { appConfig.load(RuntimeEnvironment.getApplication()) }
        val activity = open()
        assertEquals("Player: Sys", activity.text(R.id.other_player))
        // One click per control: player Sys to Ijk, render to SurfaceView, parse 0 to 1, xwalk box
        // to checked.
        activity.view<Button>(R.id.other_player).performClick()
        activity.view<Button>(R.id.other_render).performClick()
        activity.view<Button>(R.id.other_parse).performClick()
        activity.view<CheckBox>(R.id.other_xwalk).performClick()
        assertEquals(PlayerType.Ijk, PlayerSettings.playerType)
        assertEquals(RenderType.SurfaceView, PlayerSettings.renderType)
        assertEquals(1, AppSettings.instance.parseIndex)
        assertTrue(AppSettings.instance.xwalk)
        val again = open()
        assertEquals("Player: Ijk", again.text(R.id.other_player))
        assertEquals("Render view: SurfaceView", again.text(R.id.other_render))
        assertEquals("Parse page: P2", again.text(R.id.other_parse))
        assertTrue(again.view<CheckBox>(R.id.other_xwalk).isChecked)
        // With two entries one parse click wraps 1 back to 0, and two player clicks bring Ijk back
        // to Sys.
        again.view<Button>(R.id.other_parse).performClick()
        again.view<Button>(R.id.other_player).performClick()
        again.view<Button>(R.id.other_player).performClick()
        assertEquals(0, AppSettings.instance.parseIndex)
        assertEquals(PlayerType.Sys, PlayerSettings.playerType)
    }

    @Test
    fun holdingZeroShowsDeveloperSettingsAndDebugIsStored() {
        val activity = open()
        val dev = activity.view<View>(R.id.other_dev)
        // Both holds send a down event and then a repeat with count 1 and event time 0; they
        // differ only in the real time slept, so the hold needed lies between 1500 and 2100 ms.
        val zero = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0)
        activity.dispatchKeyEvent(zero)
        Thread.sleep(1500)
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(zero, 0, 1))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, dev.visibility)
        activity.dispatchKeyEvent(zero)
        Thread.sleep(2100)
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(zero, 0, 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, dev.visibility)
        assertFalse(AppSettings.instance.debug)
        activity.view<CheckBox>(R.id.other_debug).performClick()
        assertTrue(AppSettings.instance.debug)
    }
}
