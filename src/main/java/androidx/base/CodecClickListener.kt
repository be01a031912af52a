/*
 * Each click steps codecIndex through the option groups, copies the chosen group into the shared
 * currentOptions that IjkPlayer.setOptions reads, shows and stores its name, and then calls the
 * action callback.
 */
package androidx.base

import android.view.View
import android.widget.TextView
import me.ywy.vod.tv.player.controller.VideoController

/** Selects the next codec group; an Ijk player is made anew to take its options. */
class CodecClickListener(private val controller: VideoController, private val value: TextView) : View.OnClickListener {
    override fun onClick(v: View) {
        val options = VideoController.options
        // With no groups nothing changes, but the callback still runs.
        if (options.isNotEmpty()) {
            // Wraps around: with 3 groups, index 2 becomes (2+1)%3 = 0.
            controller.codecIndex = (controller.codecIndex + 1) % options.size
            val group = options[controller.codecIndex]
            VideoController.currentOptions.run {
                clear()
                addAll(group.options)
            }
            value.text = group.name
            PlayerSettings.codecName = group.name
            if (controller.playerType == PlayerType.Ijk) {
                controller.updatePlayerFactory()
                controller.restartPlayback()
            }
        }
        controller.playerActionViewCallback()
    }
}
