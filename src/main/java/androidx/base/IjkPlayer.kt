/*
 * Adapts IjkMediaPlayer to DKPlayer's AbstractPlayer. initPlayer creates the native player and
 * routes its prepared, completion, error, info and size events to mPlayerEventListener, so it must
 * run before any other method touches player. The options in the shared currentOptions are applied
 * only when setOptions runs. Exceptions thrown while setting a source or preparing are reported
 * through onError rather than thrown to the caller.
 */
package androidx.base

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import me.ywy.vod.tv.player.controller.VideoController
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import xyz.doikki.videoplayer.player.AbstractPlayer

/** DKPlayer's player over ijkplayer; setOptions applies VideoController.currentOptions. */
class IjkPlayer(context: Context) : AbstractPlayer() {
    /**
     * Keeps the application context, so the player holds no Activity.
     */
    private val appContext = context.applicationContext
    private lateinit var player: IjkMediaPlayer
    /**
     * The last buffering percentage reported, 0 until the first update.
     */
    private var bufferedPercent = 0

    override fun initPlayer() {
        player = IjkMediaPlayer()
        player.setOnPreparedListener { mPlayerEventListener.onPrepared() }
        player.setOnCompletionListener { mPlayerEventListener.onCompletion() }
        // Returning true marks the error as handled, so no completion event follows it.
        player.setOnErrorListener { _, _, _ -> mPlayerEventListener.onError(); true }
        // Forwards each info code and its extra value, e.g. buffering start or end, to the
        // listener.
        player.setOnInfoListener { _, what, extra -> mPlayerEventListener.onInfo(what, extra); true }
        player.setOnBufferingUpdateListener { _, percent -> bufferedPercent = percent }
        player.setOnVideoSizeChangedListener { _, width, height, _, _ -> mPlayerEventListener.onVideoSizeChanged(width, height) }
    }

    override fun setOptions() {
        VideoController.currentOptions.forEach { player.setOption(it.category, it.name, it.value) }
    }

    override fun setDataSource(path: String, headers: Map<String, String>?) {
        try {
            player.setDataSource(appContext, Uri.parse(path), headers)
        } catch (e: Exception) {
            mPlayerEventListener.onError()
        }
    }

    override fun setDataSource(fd: AssetFileDescriptor) {
        try {
            player.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        } catch (e: Exception) {
            mPlayerEventListener.onError()
        }
    }

    override fun start() = player.start()
    override fun pause() = player.pause()
    override fun stop() = player.stop()
    override fun reset() = player.reset()
    override fun release() = player.release()
    override fun isPlaying() = player.isPlaying
    override fun seekTo(time: Long) = player.seekTo(time)
    override fun getCurrentPosition() = player.currentPosition
    override fun getDuration() = player.duration
    /**
     * Returns the value cached by the buffering listener, not a fresh query.
     */
    override fun getBufferedPercentage() = bufferedPercent
    override fun setSurface(surface: Surface?) = player.setSurface(surface)
    override fun setDisplay(holder: SurfaceHolder?) = player.setDisplay(holder)
    override fun setVolume(v1: Float, v2: Float) = player.setVolume(v1, v2)
    override fun setLooping(isLooping: Boolean) = player.setLooping(isLooping)
    override fun setSpeed(speed: Float) = player.setSpeed(speed)
    /**
     * Passes 1f as the default speed.
     */
    override fun getSpeed() = player.getSpeed(1f)
    override fun getTcpSpeed() = player.tcpSpeed

    override fun prepareAsync() {
        try {
            player.prepareAsync()
        } catch (e: IllegalStateException) {
            mPlayerEventListener.onError()
        }
    }
}
