/*
 * Drives the live player's controls through held arrow keys, touch gestures and clicks on the
 * action values, and checks position, play state, speed, scale type, player kind and stream
 * volume. Each test gets a screen from LiveTestBase.start(), so the first channel is already
 * playing before any input. The touch helpers build MotionEvents whose times are offsets from one
 * shared start instant, so the down, move and up events form gestures the controller can time.
 */
package me.ywy.vod.tv.player

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.view.KeyEvent.*
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.base.IjkPlayer
import me.ywy.vod.tv.ui.live.LiveActivity
import me.ywy.vod.tv.ui.live.LiveTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import xyz.doikki.videoplayer.exo.ExoMediaPlayer
import xyz.doikki.videoplayer.player.AndroidMediaPlayer

class LivePlayerTest : LiveTestBase() {
    /**
     * Finds the action value TextView by its tag, e.g. "speed" finds the view tagged
     * "video_control_speed_value".
     */
    private fun LiveActivity.value(tag: String) = player.findViewWithTag<TextView>("video_control_${tag}_value")

    /**
     * The down time is always start and the event time is start + at, so every event in a gesture
     * belongs to the same press; action 0 is ACTION_DOWN and 1 is ACTION_UP.
     */
    private fun LiveActivity.touch(action: Int, x: Float, y: Float, at: Long) =
        control.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0))

    /**
     * One gesture is a down, five evenly spaced moves 20 ms apart, a 500 ms idle, then an up at
     * 600 ms.
     */
    private fun LiveActivity.slide(x0: Float, y0: Float, x1: Float, y1: Float) {
        touch(MotionEvent.ACTION_DOWN, x0, y0, 0)
        // Move i sits i/5 of the way along; for a slide from 0.3w to 0.6w, step 1 is at 0.36w and
        // 20 ms.
        for (i in 1..5) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, i * 20L)
        idle(500)
        touch(MotionEvent.ACTION_UP, x1, y1, 600)
        idle(50)
    }

    /**
     * Taken once per test instance; every synthetic event time is measured from here.
     */
    private val start = SystemClock.uptimeMillis()

    @Test
    fun heldArrowsSeekAndDoubleTapTogglesPlay() {
        val a = start()
        a.key(KEYCODE_DPAD_DOWN)
        idle(200)
        // The second argument is how long the key stays down, so a 500 ms hold seeks forward past
        // 3 s.
        a.key(KEYCODE_DPAD_RIGHT, 500)
        val forward = a.player.currentPosition
        assertTrue("$forward", forward > 3000)
        a.key(KEYCODE_DPAD_LEFT, 300)
        assertTrue(a.player.currentPosition < forward)
        // A 3 s hold to the left must bring the position back under 1 s.
        a.key(KEYCODE_DPAD_LEFT, 3000)
        assertTrue("${a.player.currentPosition}", a.player.currentPosition < 1000)
        val w = a.control.width / 2f
        // i % 2 alternates down and up, so this is two taps at the control's horizontal centre:
        // down 0, up 10, down 100, up 110 ms.
        listOf(0L, 10L, 100L, 110L).forEachIndexed { i, at -> a.touch(i % 2, w, 100f, at) }
        idle(50)
        // After the double tap the play state reads 4; LiveActivityTest sees 3 right after start.
        assertEquals(4, a.player.currentPlayState)
    }

    @Test
    fun actionValuesStepSpeedScaleAndPlayer() {
        val a = start()
        // One click steps the speed from 1 to 1.25; the player keeps it because
        // SpeedMediaPlayerShadow stores playback params.
        a.value("speed").performClick()
        assertEquals("x1.25", a.value("speed").text)
        assertEquals(1.25f, a.player.speed)
        // Six clicks cycle every scale label once and end on "Default".
        val scales = (1..6).map { a.value("scale").performClick(); a.value("scale").text }
        assertEquals(listOf("16:9", "4:3", "Fill", "Original", "Crop", "Default"), scales)
        // After the full cycle the video view's scale type field is back to 0.
        assertEquals(0, a.field("mCurrentScreenScaleType"))
        // Each player click moves to the next engine; the 200 ms idle lets the switch finish
        // before the label is read.
        a.value("player").performClick()
        idle(200)
        assertEquals("IJK", a.value("player").text)
        assertEquals(View.VISIBLE, a.value("ijk_codec").visibility)
        assertTrue(a.field("mMediaPlayer") is IjkPlayer)
        // Switching engines keeps the same channel url.
        assertEquals(u("n1a"), a.url)
        a.value("player").performClick()
        assertTrue(a.field("mMediaPlayer") is ExoMediaPlayer)
        assertEquals(u("n1a"), a.url)
        a.value("player").performClick()
        idle(200)
        assertEquals("System", a.value("player").text)
        assertTrue(a.field("mMediaPlayer") is AndroidMediaPlayer)
        assertEquals(3, a.player.currentPlayState)
        // The speed set before the switches carries over to the system player.
        assertEquals(1.25f, a.player.speed)
    }

    @Test
    fun touchSlidesSeekAndChangeTheVolume() {
        val a = start()
        // Slide coordinates are fractions of the control's own size.
        val w = a.control.width.toFloat()
        val h = a.control.height.toFloat()
        // A horizontal slide at mid height over 30% of the width seeks forward past 3 s.
        a.slide(w * 0.3f, h / 2, w * 0.6f, h / 2)
        assertTrue(a.player.currentPosition > 3000)
        val audio = a.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Volume starts at 1 so any raise is visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        // An upward slide on the right side, at 80% of the width, raises the music stream volume.
        a.slide(w * 0.8f, h * 0.8f, w * 0.8f, h * 0.3f)
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 1)
    }
}
