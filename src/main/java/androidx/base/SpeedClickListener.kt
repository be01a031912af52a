/*
 * Click handler for the speed button. It advances the speed in the controller, shows it as
 * "x<speed>", applies it to the video view and restarts the controller's action-view timer.
 */
package androidx.base

import android.view.View
import android.widget.TextView
import me.ywy.vod.tv.player.controller.VideoController

/** Steps the playback speed through SPEEDS and gives it to the player. */
class SpeedClickListener(private val controller: VideoController, private val value: TextView) : View.OnClickListener {
    override fun onClick(v: View) {
        // Wraps at the end: 2.0 is index 5, and (5+1)%6 = 0 gives 0.5. A speed not in SPEEDS gives
        // index -1+1 = 0, so the next speed is also 0.5.
        controller.playbackSpeed = SPEEDS[(SPEEDS.indexOf(controller.playbackSpeed) + 1) % SPEEDS.size]
        value.text = "x${controller.playbackSpeed}"
        controller.videoView.speed = controller.playbackSpeed
        controller.playerActionViewCallback()
    }

    companion object {
        val SPEEDS = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
    }
}
