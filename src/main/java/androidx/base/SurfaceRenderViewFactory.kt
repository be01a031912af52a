/*
 * Provides a SurfaceView render view for DKPlayer. The factory builds SurfaceRenderView, which
 * passes its SurfaceHolder to the attached player when the surface is created. It also sizes
 * itself through MeasureHelper from the video size, rotation and scale type. Each setter updates
 * MeasureHelper and then requests a layout, so onMeasure works out the new size.
 */
package androidx.base

import android.content.Context
import android.graphics.Bitmap
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.render.IRenderView
import xyz.doikki.videoplayer.render.MeasureHelper
import xyz.doikki.videoplayer.render.RenderViewFactory

/** Makes SurfaceView render views (DKPlayer ships only the TextureView one). */
class SurfaceRenderViewFactory : RenderViewFactory() {
    override fun createRenderView(context: Context): IRenderView = SurfaceRenderView(context)
}

private class SurfaceRenderView(context: Context) : SurfaceView(context), IRenderView, SurfaceHolder.Callback {
    private val measureHelper = MeasureHelper()
    private var player: AbstractPlayer? = null

    init {
        // Registers this view for surface events. That is the only way the player ever receives
        // the holder.
        holder.addCallback(this)
    }

    override fun attachToPlayer(player: AbstractPlayer) {
        // Only stores the player. The player gets a display only at the next surfaceCreated, so it
        // must be attached before the surface exists.
        this.player = player
    }

    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        // Zero or negative sizes are ignored, so the last valid video size stays in effect.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight)
            requestLayout()
        }
    }

    override fun setVideoRotation(degree: Int) {
        measureHelper.setVideoRotation(degree)
        requestLayout()
    }

    override fun setScaleType(scaleType: Int) {
        measureHelper.setScreenScale(scaleType)
        requestLayout()
    }

    override fun getView(): View = this

    /**
     * Returns null, meaning this view cannot take screenshots.
     */
    override fun doScreenShot(): Bitmap? = null

    override fun release() {
        // After release, surface events no longer reach the player.
        holder.removeCallback(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MeasureHelper returns a two-element array with the width and the height.
        val size = measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(size[0], size[1])
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Does nothing if no player is attached yet.
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
