package androidx.base

import android.os.Handler
import android.os.Message
import me.ywy.vod.tv.player.controller.VideoController

/** The controller's handler messages: the slide-seek tick, the speed after a restart, the rest to handlerCallback. */
class LifeHandlerCallback(private val controller: VideoController) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            VideoController.MSG_SLIDE_SEEK -> {
                // One tick seeks 1 s of the 120 s that a view width spans, one more for every second held.
                val held = System.currentTimeMillis() - controller.slideStartTime
                val step = controller.measuredWidth / 120f * (1 + held / 1000)
                VideoController.applySlideSeek(controller, controller.slideDirection * step)
                controller.lifeHandler.sendEmptyMessageDelayed(VideoController.MSG_SLIDE_SEEK, 100)
            }
            VideoController.MSG_PLAYER_RESTART -> controller.videoView.speed = controller.playbackSpeed
            else -> controller.handlerCallback?.invoke(msg)
        }
        return true
    }
}
