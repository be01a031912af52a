/*
 * Checks the live screen's channel handling over LiveTestBase's two groups: arrows switch sources
 * and channels with wrap-around, typed digits pick a channel after a pause, the centre key opens a
 * panel on the playing channel that closes on timeout or back, and the last channel is remembered
 * for the next start. Channels are numbered across groups in order N1, N2, S1, S2 from 0, and
 * timing is driven with idle().
 */
package me.ywy.vod.tv.ui.live

import android.view.KeyEvent.*
import android.view.View
import android.widget.TextView
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.ywy.vod.tv.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class LiveActivityTest : LiveTestBase() {
    /**
     * The info line shows the channel number, name and source, e.g. "0 · N1 (source 1)".
     */
    private fun LiveActivity.info() = findViewById<TextView>(R.id.live_channel_info).text.toString()

    @Test
    fun firstChannelPlaysAndArrowsSwitchChannelsAndSources() {
        val a = start()
        assertEquals(u("n1a"), a.url)
        assertEquals(3, a.player.currentPlayState)
        assertEquals("0 · N1 (source 1)", a.info())
        // RIGHT moves to the channel's next source; from the last source it wraps to the first.
        a.key(KEYCODE_DPAD_RIGHT)
        assertEquals(u("n1b"), a.url)
        assertEquals("0 · N1 (source 2)", a.info())
        a.key(KEYCODE_DPAD_RIGHT)
        assertEquals(u("n1a"), a.url)
        a.key(KEYCODE_DPAD_LEFT)
        assertEquals(u("n1b"), a.url)
        // UP from the first channel wraps to the last, S2.
        a.key(KEYCODE_DPAD_UP)
        assertEquals(u("s2"), a.url)
        // Back on N1 the source in use is still n1b.
        a.key(KEYCODE_DPAD_DOWN)
        assertEquals(u("n1b"), a.url)
        a.key(KEYCODE_DPAD_DOWN)
        assertEquals(u("n2"), a.url)
    }

    @Test
    fun typedDigitsSelectTheChannelAfterAPause() {
        val a = start()
        a.key(KEYCODE_0)
        a.key(KEYCODE_2)
        // One second after the last digit nothing has changed; the choice applies within two
        // seconds.
        idle(1000)
        assertEquals(u("n1a"), a.url)
        idle(1000)
        // "02" selects channel 2, S1.
        assertEquals(u("s1"), a.url)
        a.key(KEYCODE_3)
        idle(2000)
        assertEquals(u("s2"), a.url)
        // Past five digits the oldest is dropped: "000001" selects channel 1.
        for (k in listOf(KEYCODE_0, KEYCODE_0, KEYCODE_0, KEYCODE_0, KEYCODE_0, KEYCODE_1)) a.key(k)
        idle(2000)
        assertEquals(u("n2"), a.url)
    }

    @Test
    fun centerOpensThePanelOnThePlayingChannelUntilTimeoutOrBack() {
        val a = start()
        a.key(KEYCODE_DPAD_UP)
        a.key(KEYCODE_DPAD_CENTER)
        idle(700)
        val left = a.findViewById<View>(R.id.live_left)
        assertEquals(View.VISIBLE, left.visibility)
        // The panel opens on the playing channel S2: group 1 and channel position 3.
        assertEquals(1, a.findViewById<TvRecyclerView>(R.id.live_groups).selectedPosition)
        assertEquals(3, a.findViewById<TvRecyclerView>(R.id.live_channels).selectedPosition)
        idle(4000)
        // Still shown 4.7 s after opening; by 6.7 s it has hidden itself.
        assertEquals(View.VISIBLE, left.visibility)
        idle(2000)
        assertEquals(View.GONE, left.visibility)
        a.key(KEYCODE_DPAD_CENTER)
        idle(700)
        a.key(KEYCODE_BACK)
        idle(700)
        assertEquals(View.GONE, left.visibility)
        // BACK closes the panel and leaves the activity running.
        assertEquals(false, a.isFinishing)
    }

    @Test
    fun theNextStartBeginsOnTheLastChannel() {
        val first = Robolectric.buildActivity(LiveActivity::class.java).setup()
        idle(200)
        first.get().key(KEYCODE_DPAD_UP)
        // The first screen is destroyed so the saved channel is all the next start has.
        first.pause().stop().destroy()
        assertEquals(u("s2"), start().url)
    }
}
