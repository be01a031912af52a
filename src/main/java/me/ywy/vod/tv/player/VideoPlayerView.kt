/*
 * Player view whose full-screen mode moves the player container between this view and the window's
 * decor view, and which widens the playback-state check to public so callers outside the class can
 * query it.
 */
package me.ywy.vod.tv.player

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class VideoPlayerView<P : AbstractPlayer> : BaseVideoView<P> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun startFullScreen() {
        // The flag guard makes repeated calls do nothing; when no decor view is found the flag
        // stays false and the container is left in place.
        if(mIsFullScreen) return
        val contentView: ViewGroup? = decorView
        if (contentView != null) {
            mIsFullScreen = true
            removeView(mPlayerContainer)
            contentView.addView(mPlayerContainer)
            setPlayerState(VideoView.PLAYER_FULL_SCREEN)
        }
    }

    override fun stopFullScreen() {
        if(!mIsFullScreen)return
        val contentView: ViewGroup? = decorView
        if (contentView != null) {
            mIsFullScreen = false
            contentView.removeView(mPlayerContainer)
            addView(mPlayerContainer)
            setPlayerState(VideoView.PLAYER_NORMAL)
        }
    }
    public override fun isInPlaybackState(): Boolean {
        return super.isInPlaybackState()
    }
}
