package me.ywy.vod.tv

import android.media.MediaPlayer
import android.media.PlaybackParams
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer

/** Robolectric's media player keeps no playback params; this one keeps the speed. */
@Implements(MediaPlayer::class)
class SpeedMediaPlayerShadow : ShadowMediaPlayer() {
    private var params = PlaybackParams().setSpeed(1f)

    @Implementation
    protected fun getPlaybackParams() = params

    @Implementation
    protected fun setPlaybackParams(value: PlaybackParams) {
        params = value
    }
}
