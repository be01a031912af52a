package me.ywy.vod.tv.ui.live

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.base.ze1
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import me.ywy.vod.tv.R
import me.ywy.vod.tv.player.VideoPlayerView
import me.ywy.vod.tv.player.controller.VideoControllerLive
import org.koin.androidx.viewmodel.ext.android.viewModel
import xyz.doikki.videoplayer.player.AbstractPlayer

/** Live TV: the player with the live controller, which gets keys and Back first. */
class LiveActivity : AppCompatActivity() {
    private val viewModel by viewModel<ze1>()
    private lateinit var controller: VideoControllerLive

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        val videoPlayer = findViewById<VideoPlayerView<AbstractPlayer>>(R.id.live_player)
        // Slides, taps and keys stay on while the player is not in full screen (each start sets that state).
        controller = VideoControllerLive(this, viewModel, videoPlayer).apply { enableInNormal = true }
        videoPlayer.setVideoController(controller)
        controller.initChannelViews()
        // The player follows the activity: resumed, paused and released with it.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) = videoPlayer.resume()

            override fun onPause(owner: LifecycleOwner) = videoPlayer.pause()

            override fun onDestroy(owner: LifecycleOwner) = videoPlayer.release()
        })
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        controller.handleKeyEvent(event) || super.dispatchKeyEvent(event)

    override fun onBackPressed() {
        if (!controller.onBackPressed()) super.onBackPressed()
    }
}
