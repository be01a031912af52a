package me.ywy.vod.tv.player

import android.view.KeyEvent
import android.view.KeyEvent.*
import me.ywy.vod.tv.ui.live.LiveTestBase
import org.junit.Test

class DbgProbeTest : LiveTestBase() {
    @Test
    fun probe() {
        val a = start()
        val c = a.control
        println("DBG w=${c.width} mw=${c.measuredWidth} state=${a.player.currentPlayState} key=${c.mCanKeyEvent} slide=${c.mCanSlide} pib=${c.isInPlaybackState()} pos=${a.player.currentPosition} dur=${a.player.duration}")
        a.dispatchKeyEvent(KeyEvent(ACTION_DOWN, KEYCODE_DPAD_RIGHT))
        println("DBG pressed=${c.pressedKeys}")
        idle(500)
        println("DBG after ticks pos=${a.player.currentPosition}")
        a.dispatchKeyEvent(KeyEvent(ACTION_UP, KEYCODE_DPAD_RIGHT))
        println("DBG after up pos=${a.player.currentPosition}")
        idle(50)
        println("DBG after idle pos=${a.player.currentPosition}")
    }
}
