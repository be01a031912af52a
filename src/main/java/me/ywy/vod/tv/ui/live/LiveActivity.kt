package me.ywy.vod.tv.ui.live

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.base.AppConfig
import androidx.base.LiveViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import me.ywy.vod.tv.R
import me.ywy.vod.tv.player.VideoPlayerView
import me.ywy.vod.tv.player.controller.VideoControllerLive
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import xyz.doikki.videoplayer.player.AbstractPlayer

/** Live TV: the player with the live controller, which gets keys and Back first. */
class LiveActivity : AppCompatActivity() {
    private val appConfig by inject<AppConfig>()
    private val viewModel by viewModel<LiveViewModel>()
    private lateinit var controller: VideoControllerLive

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        val videoPlayer = findViewById<VideoPlayerView<AbstractPlayer>>(R.id.live_player)
        lifecycleScope.launch {
            // The live list is there once the config is loaded, as the other screens load it.
            if (appConfig.config.lives.isEmpty()) appConfig.load(this@LiveActivity)
            // Slides, taps and keys stay on while the player is not in full screen (each start sets that state).
            controller = VideoControllerLive(this@LiveActivity, viewModel, videoPlayer).apply { enableInNormal = true }
            videoPlayer.setVideoController(controller)
            controller.initChannelViews()
        }
        // The player follows the activity: resumed, paused and released with it.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) = videoPlayer.resume()

            override fun onPause(owner: LifecycleOwner) = videoPlayer.pause()

            override fun onDestroy(owner: LifecycleOwner) = videoPlayer.release()
        })
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        (::controller.isInitialized && controller.handleKeyEvent(event)) || super.dispatchKeyEvent(event)

    override fun onBackPressed() {
        if (!::controller.isInitialized || !controller.onBackPressed()) super.onBackPressed()
    }
}
