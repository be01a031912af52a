// Stand-in for ijkplayer's IjkMediaPlayer (a native player): plays through android.media.MediaPlayer, keeps options.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Delegates to android.media.MediaPlayer, so no native library loads, and options are kept but
 * never used. Unlike ijkplayer, getTcpSpeed is always 0, the sample aspect ratio is always
 * reported as 1:1, and seeks are cut to int milliseconds. Once prepared, it calls start itself and
 * sends info 3 to the info listener.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, String> options = new HashMap<>();
    private OnInfoListener infoListener;

    /** The stand-in has no native code, so there is nothing to load. */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        player.setDataSource(fd, offset, length);
    }

    public void prepareAsync() { player.prepareAsync(); }

    public void start() { player.start(); }

    public void pause() { player.pause(); }

    public void stop() { player.stop(); }

    public void reset() { player.reset(); }

    public void release() { player.release(); }

    public boolean isPlaying() { return player.isPlaying(); }

    public void seekTo(long msec) { player.seekTo((int) msec); }

    public long getCurrentPosition() { return player.getCurrentPosition(); }

    public long getDuration() { return player.getDuration(); }

    public void setSurface(Surface surface) { player.setSurface(surface); }

    public void setDisplay(SurfaceHolder holder) { player.setDisplay(holder); }

    public void setVolume(float left, float right) { player.setVolume(left, right); }

    public void setLooping(boolean looping) { player.setLooping(looping); }

    public void setSpeed(float speed) { player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed)); }

    public float getSpeed(float defaultValue) {
        try {
            return player.getPlaybackParams().getSpeed();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Network speed in bytes per second: the stand-in does not measure it. */
    public long getTcpSpeed() { return 0; }

    public void setOnPreparedListener(OnPreparedListener l) {
        // Like the native player, it starts once prepared and reports that rendering started (info 3).
        player.setOnPreparedListener(l == null ? null : mp -> {
            l.onPrepared(this);
            mp.start();
            if (infoListener != null) infoListener.onInfo(this, 3, 0);
        });
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l == null ? null : (mp, percent) -> l.onBufferingUpdate(this, percent));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        player.setOnVideoSizeChangedListener(l == null ? null : (mp, w, h) -> l.onVideoSizeChanged(this, w, h, 1, 1));
    }

    public void setOnErrorListener(OnErrorListener l) {
        player.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
        player.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(this, what, extra));
    }
}
