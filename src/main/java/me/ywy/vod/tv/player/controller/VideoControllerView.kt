/*
 * Serves as the player's gesture component. It stays hidden until a slide starts, then shows a
 * label and a 0 to 100 bar for the position, brightness or volume being changed, and hides when
 * the slide stops. Its other callbacks are empty, so play state, lock and progress updates change
 * nothing here.
 */
package me.ywy.vod.tv.player.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import me.ywy.vod.tv.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IGestureComponent
import xyz.doikki.videoplayer.util.PlayerUtils

/** The VOD player's gesture overlay: while a slide lasts it shows the target position, the brightness or the volume. */
class VideoControllerView(context: Context) : FrameLayout(context), IGestureComponent {
    private val text: TextView
    private val progress: ProgressBar

    /**
     * With attachToRoot true the layout goes inside this FrameLayout, so both lookups find its
     * children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.video_controller_view, this, true)
        text = findViewById(R.id.slide_text)
        progress = findViewById(R.id.slide_progress)
        visibility = GONE
    }

    override fun attach(controlWrapper: ControlWrapper) {}
    override fun getView() = this
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}
    override fun onPlayStateChanged(playState: Int) {}
    override fun onPlayerStateChanged(playerState: Int) {}
    override fun setProgress(duration: Int, position: Int) {}
    override fun onLockStateChanged(isLocked: Boolean) {}

    override fun onStartSlide() {
        visibility = VISIBLE
    }

    override fun onStopSlide() {
        visibility = GONE
    }

    /**
     * The bar is the slide target as a percent of the length, multiplied as a Long so long times
     * in ms cannot overflow: slidePosition 90,000 with duration 120,000 gives 75; a duration of 0
     * gives 0 instead of dividing by zero.
     */
    override fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int) =
        show("${PlayerUtils.stringForTime(slidePosition)}/${PlayerUtils.stringForTime(duration)}",
            if (duration > 0) (slidePosition * 100L / duration).toInt() else 0)

    override fun onBrightnessChange(percent: Int) = show(resources.getString(R.string.detail_brightness, percent), percent)

    override fun onVolumeChange(percent: Int) = show(resources.getString(R.string.detail_volume, percent), percent)

    private fun show(value: String, percent: Int) {
        text.text = value
        progress.progress = percent
    }
}
