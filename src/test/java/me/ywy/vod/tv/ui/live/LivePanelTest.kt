/*
 * Checks that the live screen's side panels, once hidden, are moved off screen by their own width
 * in millimetres: the left panel by 390 mm and the right by 170 mm. The centre key opens the left
 * panel at margin 0, and the margins are read after its timeout.
 */
package me.ywy.vod.tv.ui.live

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import me.ywy.vod.tv.R
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.math.roundToInt

class LivePanelTest : LiveTestBase() {
    @Test
    fun theHiddenPanelsSitTheirWidthInMillimetresOffScreen() {
        val a = start()
        val left = a.findViewById<View>(R.id.live_left)
        val right = a.findViewById<View>(R.id.live_right)
        a.key(KEYCODE_DPAD_CENTER)
        idle(700)
        assertEquals(0, (left.layoutParams as MarginLayoutParams).leftMargin)
        idle(6000)
        assertEquals(View.GONE, left.visibility)
        // Millimetres become pixels through xdpi, at 25.4 mm per inch.
        val pxPerMm = a.resources.displayMetrics.xdpi / 25.4f
        assertEquals((-390 * pxPerMm).roundToInt(), (left.layoutParams as MarginLayoutParams).leftMargin)
        assertEquals((-170 * pxPerMm).roundToInt(), (right.layoutParams as MarginLayoutParams).rightMargin)
    }
}
