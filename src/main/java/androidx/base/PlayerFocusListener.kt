package androidx.base

import android.view.View
import me.ywy.vod.tv.player.controller.VideoController

/** An action value that gains the focus calls the action callback (the live panel restarts its hide timer). */
class PlayerFocusListener(private val controller: VideoController) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) controller.playerActionViewCallback()
    }
}

typealias SpeedFocusListener = PlayerFocusListener
typealias ScaleFocusListener = PlayerFocusListener
typealias CodecFocusListener = PlayerFocusListener
