/*
 * Turns touch gestures and D-pad keys on a video player into seeking, brightness and volume
 * changes, and manages the player engine, scale mode and codec choices shown in an action panel.
 * Touches go through a GestureDetector: onDown records starting values, and onScroll fixes one
 * axis per gesture, then either changes brightness or volume at once or posts MSG_SLIDE_SEEK.
 * applySlideSeek turns the accumulated horizontal offset into seekPosition, which a touch up or
 * key release commits and a cancel discards. Held left and right keys follow the same
 * start-and-commit path, tracked in pressedKeys. The companion builds the global player and render
 * factories, and bindActionViews must run before the scale or player buttons are clicked, because
 * it sets the callback they invoke.
 */
package me.ywy.vod.tv.player.controller

import android.content.Context
import android.media.AudioManager
import android.os.Message
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.base.CodecClickListener
import androidx.base.CodecFocusListener
import androidx.base.IjkLibraries
import androidx.base.IjkPlayer
import androidx.base.LifeHandlerCallback
import androidx.base.Option
import androidx.base.OptionGroup
import androidx.base.PlayerFocusListener
import androidx.base.PlayerSettings
import androidx.base.PlayerType
import androidx.base.RenderType
import androidx.base.ScaleFocusListener
import androidx.base.SpeedClickListener
import androidx.base.SpeedFocusListener
import androidx.base.SurfaceRenderViewFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import kotlin.math.abs

import me.ywy.vod.tv.R
import me.ywy.vod.tv.player.VideoPlayerView
import me.ywy.vod.tv.util.event.LifeHandler

import tv.danmaku.ijk.media.player.IjkMediaPlayer

import xyz.doikki.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.controller.IGestureComponent
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory
import xyz.doikki.videoplayer.player.PlayerFactory
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager
import xyz.doikki.videoplayer.render.RenderViewFactory
import xyz.doikki.videoplayer.render.TextureRenderViewFactory
import xyz.doikki.videoplayer.util.PlayerUtils

abstract class VideoController(context: Context, vodView: VideoPlayerView<*>) : BaseVideoController(context),
    GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnTouchListener {
    /**
     * Set to the current wall-clock time whenever a touch or key slide begins, just before
     * MSG_SLIDE_SEEK is posted.
     */
    internal var slideStartTime = 0L
    var mCanKeyEvent = false
    var dpadEnabled: Boolean = true
    @JvmField
    var pressedKeys: MutableSet<Int> = mutableSetOf()
    val videoView: VideoPlayerView<*> = vodView
    private var speedValueView: TextView? = null
    private var scaleValueView: TextView? = null
    private var playerValueView: TextView? = null
    private var ijkCodecLabelView: TextView? = null
    private var ijkCodecValueView: TextView? = null

    var playUrl = ""
    private var headers: Map<String, String>? = null

    internal var playbackSpeed = 1.0f
    private var scaleType = 0
    internal var playerType = PlayerType.Sys
    internal var codecIndex = 0
    /**
     * Assigned only in bindActionViews. The scale and player click handlers invoke it, so clicking
     * them before binding throws.
     */
    internal lateinit var playerActionViewCallback: () -> Unit

    open var handlerCallback: ((msg: Message) -> Unit)? = null

    /**
     * Resolved on first use from the view tree, and throws if videoView is not yet attached to a
     * lifecycle owner.
     */
    val lifecycleOwner: LifecycleOwner by lazy { videoView.findViewTreeLifecycleOwner()!! }

    val lifeHandler: LifeHandler by lazy {
        LifeHandler(
            lifecycleOwner,
            LifeHandlerCallback(this)
        )
    }

    var gestureEnabled = true
    private lateinit var gestureDetector: GestureDetector
    private lateinit var audioManager: AudioManager
    private var startVolume = 0
    private var startBrightness = 0f
    private var slideStarted = false
    /**
     * -1 seeks backward and 1 seeks forward. It is set by the latest scroll step or the latest
     * left or right key press.
     */
    internal var slideDirection = 1
    private var horizontalSlide = false
    private var brightnessSlide = false
    private var volumeSlide = false
    // -1 while no seek is pending, so a slide back to the start still seeks to 0.
    private var seekPosition = -1
    /**
     * Running horizontal offset in pixels for the current slide, stored negated. applySlideSeek
     * updates it, and touch up, cancel and key release reset it to 0.
     */
    private var slideOffset = 0f
    var canChangePosition = true
    var enableInNormal = false
    var mCanSlide = false
    private var playState = 0

    var doubleTapTogglePlayEnabled = true

    var mCanTap = false
    var screenTapListener: ScreenTapListener? = null

    /**
     * Stores the URL and optional headers for later restarts and reloads the player at once.
     */
    fun setUrl(url: String, headers: Map<String, String>? = null) {
        playUrl = url
        this.headers = headers
        restartPlayback()
    }

    /**
     * True only when a control wrapper is attached and the last play state is none of the idle,
     * preparing, prepared, aborted, error or completed states. Gestures, taps and keys are ignored
     * unless this holds.
     */
    fun isInPlaybackState(): Boolean {
        return mControlWrapper != null &&
            playState != VideoView.STATE_ERROR &&
            playState != VideoView.STATE_IDLE &&
            playState != VideoView.STATE_PREPARING &&
            playState != VideoView.STATE_PREPARED &&
            playState != VideoView.STATE_START_ABORT &&
            playState != VideoView.STATE_PLAYBACK_COMPLETED
    }

    /**
     * Tells every gesture component that a slide began. stopSlide is its counterpart and is called
     * on touch up, cancel or release of the last key.
     */
    fun startSlide() {
        for ((key) in mControlComponents) {
            if (key is IGestureComponent) {
                key.onStartSlide()
            }
        }
    }

    fun stopSlide() {
        for ((key) in mControlComponents) {
            if (key is IGestureComponent) {
                key.onStopSlide()
            }
        }
    }

    /**
     * Creates the AudioManager and GestureDetector that the touch handlers use, so no touch must
     * reach this view before initView runs.
     */
    override fun initView() {
        super.initView()
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        gestureDetector = GestureDetector(context, this)
        setOnTouchListener(this)
    }
    /**
     * Records the volume and window brightness at the start of a gesture and clears the axis
     * flags, so that the next onScroll decides the gesture type afresh. A touch starting at the
     * screen edge is skipped.
     */
    override fun onDown(e: MotionEvent): Boolean {
        if (!isInPlaybackState() || !gestureEnabled) return true
        if (PlayerUtils.isEdge(context, e)) return true
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // The window's screenBrightness is -1 while it follows the system setting. onScroll
        // replaces that with 0.5 before it applies a change.
        startBrightness = PlayerUtils.scanForActivity(context)
            ?.window
            ?.attributes
            ?.screenBrightness
            ?: 0f
        slideStarted = true
        horizontalSlide = false
        brightnessSlide = false
        volumeSlide = false
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Only the first scroll event after onDown chooses the axis. Mostly horizontal movement means
     * seeking, and vertical movement means volume on the right half of the screen and brightness
     * on the left half.
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (!isInPlaybackState() || !gestureEnabled || !mCanSlide || isLocked() || PlayerUtils.isEdge(context, e1)) return true

        val deltaY = e1.y - e2.y
        if (slideStarted) {
            horizontalSlide = abs(distanceX) >= abs(distanceY)
            if (!horizontalSlide) {
                val halfScreenWidth = PlayerUtils.getScreenWidth(context, true) / 2
                if (e2.x > halfScreenWidth) {
                    volumeSlide = true
                } else {
                    brightnessSlide = true
                }
            }
            // When seeking is disabled, a horizontal gesture ends up with no mode at all, so it
            // does nothing.
            if (horizontalSlide) horizontalSlide = canChangePosition
            if (horizontalSlide || brightnessSlide || volumeSlide) startSlide()

            slideStarted = false
            if (horizontalSlide) {
                slideStartTime = System.currentTimeMillis()
                // Posts the first seek message. Touch up and cancel remove any that are still
                // pending.
                lifeHandler.sendEmptyMessage(MSG_SLIDE_SEEK)
            }
        }
        if (horizontalSlide) {
            // distanceX is the previous x minus the current x, so moving the finger right gives a
            // negative value and direction 1, which is forward.
            slideDirection = if (distanceX > 0) -1 else 1
        } else if (brightnessSlide) {
            PlayerUtils.scanForActivity(context)
                ?.let { activity ->
                    val window = activity.window
                    val attributes = window.attributes
                    val height = measuredHeight
                    if (startBrightness == -1f) startBrightness = 0.5f
                    // Dragging across the full view height changes brightness by 2. For example,
                    // from 0.5 a 100 px upward drag on a 1000 px view gives 0.5 + 100*2/1000 =
                    // 0.7, and the result is clamped to 0..1.
                    var brightness = startBrightness + 1 * deltaY * 2 / height
                    if (brightness < 0) brightness = 0f
                    if (brightness > 1) brightness = 1f
                    val percent = (brightness * 100).toInt()

                    attributes.screenBrightness = brightness
                    window.setAttributes(attributes)

                    for ((key) in mControlComponents) {
                        if (key is IGestureComponent) {
                            key.onBrightnessChange(percent)
                        }
                    }
                }
        } else if (volumeSlide) {
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

            // Same scale as brightness, applied to the stream maximum. For example, a start volume
            // of 5, a maximum of 15 and a 250 px upward drag on a 1000 px view give 5 + 0.5*15 =
            // 12.5. The stream is set to 12 and 83% is reported.
            var volume = startVolume + 1 * deltaY * 2 / measuredHeight * max

            if (volume > max) volume = max.toFloat()
            if (volume < 0) volume = 0f

            val percent = (volume / max * 100).toInt()

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume.toInt(), 0)

            for ((key) in mControlComponents) {
                if (key is IGestureComponent) {
                    key.onVolumeChange(percent)
                }
            }
        }
        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    /**
     * A ScreenTapListener that returns true consumes the tap. Otherwise a single tap shows or
     * hides the controls.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (mCanTap && screenTapListener?.interceptSingleTap() == true) return true
        if (mCanTap && isInPlaybackState()) mControlWrapper.toggleShowState()
        return true
    }

    /**
     * A double tap toggles play or pause unless the controller is locked, the feature is off or a
     * listener intercepts it.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (mCanTap && screenTapListener?.interceptDoubleTap() == true) return true
        if (doubleTapTogglePlayEnabled && !isLocked() && mCanTap && isInPlaybackState()) {
            togglePlay()
        }
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Touches delivered through the listener reach only the detector. The up and cancel handling
     * lives in onTouchEvent.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Runs the up and cancel cleanup only when the detector did not consume the event. Up commits
     * a pending seek and cancel throws it away. Both stop the slide and the seek messages.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!gestureDetector.onTouchEvent(event)) {
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    stopSlide()
                    slideOffset = 0f
                    lifeHandler.removeMessages(MSG_SLIDE_SEEK)
                    if (seekPosition >= 0) {
                        mControlWrapper.seekTo(seekPosition.toLong())
                        seekPosition = -1
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    stopSlide()
                    seekPosition = -1
                    slideOffset = 0f
                    lifeHandler.removeMessages(MSG_SLIDE_SEEK)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns false when it does not handle the event, so the caller can. Left and right start a
     * slide on the first press and commit the seek when the last one is released, and centre or
     * enter toggles play.
     */
    open fun handleKeyEvent(event: KeyEvent): Boolean {
        if (!isInPlaybackState() || !dpadEnabled || !mCanKeyEvent || isLocked()) return false
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                ) {
                    if (pressedKeys.isEmpty()) {
                        startSlide()
                        slideStartTime = System.currentTimeMillis()
                        lifeHandler.sendEmptyMessage(MSG_SLIDE_SEEK)
                    }
                    pressedKeys.add(event.keyCode)
                    // With both keys held, the key pressed last sets the direction.
                    slideDirection = if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) -1 else 1
                    return true
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER
                    || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                ) {
                    togglePlay()
                    return true
                }
            }

            KeyEvent.ACTION_UP -> {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                ) {
                    pressedKeys.remove(event.keyCode)
                    if (pressedKeys.isEmpty()) {
                        stopSlide()
                        // Commits the position that applySlideSeek computed. A value below 0 means
                        // no seek message produced a position, so nothing is sought.
                        if (seekPosition >= 0) {
                            mControlWrapper.seekTo(seekPosition.toLong())
                            seekPosition = -1
                        }
                        seekPosition = -1
                        slideOffset = 0f
                        lifeHandler.removeMessages(MSG_SLIDE_SEEK)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Keeps a copy of the play state for isInPlaybackState.
     */
    override fun setPlayState(playState: Int) {
        super.setPlayState(playState)

        this.playState = playState
    }

    /**
     * Full screen always enables sliding, taps and keys. Normal size enables them only when
     * enableInNormal is set, and other player states leave the flags unchanged.
     */
    override fun setPlayerState(playerState: Int) {
        super.setPlayerState(playerState)

        when (playerState) {
            VideoView.PLAYER_FULL_SCREEN -> mCanSlide = true.also {
                mCanTap = it
                mCanKeyEvent = it
            }

            VideoView.PLAYER_NORMAL -> mCanSlide = enableInNormal.also {
                mCanTap = it
                mCanKeyEvent = it
            }
        }
    }

    /**
     * Holds the handler message IDs, the codec option lists shared by all controllers and the
     * factory setup.
     */
    companion object PlayerConfig {
        internal const val MSG_SLIDE_SEEK = 100
        internal const val MSG_PLAYER_RESTART = 101
        // Milliseconds of playback covered by sliding across the full view width
        private const val PLAY_SLIDE_INTERVAL = 120000

        /**
         * options holds the codec groups, and currentOptions holds the options of the group chosen
         * in bindActionViews.
         */
        val currentOptions: MutableList<Option> = mutableListOf()
        val options: MutableList<OptionGroup> = mutableListOf()

        /**
         * Adds deltaX to the slide offset and maps it to a target position, where a full view
         * width equals PLAY_SLIDE_INTERVAL ms. For example, a 100 px offset on a 1920 px view at
         * 60000 ms gives 100/1920*120000 + 60000 = 66250. When the target passes the duration or
         * falls below 0, it is clamped, and the stored offset is reset to exactly the edge, so
         * reversing direction responds at once instead of first winding back the overshoot.
         */
        @JvmStatic
        fun applySlideSeek(controller: VideoController, deltaX: Float) {
            controller.slideOffset -= deltaX
            // 取反
            val slideOffset = -controller.slideOffset
            val width = controller.measuredWidth.toFloat()
            val duration = controller.mControlWrapper.duration.toInt()
            val position = controller.mControlWrapper.currentPosition.toInt()
            var newPosition = (slideOffset / width * PLAY_SLIDE_INTERVAL + position).toInt()
            if (newPosition > duration) {
                newPosition = duration
                controller.slideOffset = 1f * (position - duration) * width / PLAY_SLIDE_INTERVAL
            }
            if (newPosition < 0) {
                newPosition = 0
                controller.slideOffset = 1f * position * width / PLAY_SLIDE_INTERVAL
            }
            // 更新滑动进度和改变后的位置
            for ((key) in controller.mControlComponents) {
                if (key is IGestureComponent) {
                    // Passes newPosition twice, the second time minus slideDirection. Moving
                    // forward to 66250 gives 66250 and 66249.
                    key.onPositionChange(newPosition, newPosition - controller.slideDirection, duration)
                }
            }
            // 保存手指松开后需要跳转的位置，需要在up时处理视频跳转
            controller.seekPosition = newPosition
        }

        /**
         * Moves to the next scale type and wraps back to the default after centre crop. It then
         * applies the type to the view and invokes the action callback.
         */
        private fun onScaleClick(controller: VideoController, value: TextView, view: View) {
            if (++controller.scaleType > VideoView.SCREEN_SCALE_CENTER_CROP) {
                controller.scaleType = VideoView.SCREEN_SCALE_DEFAULT
            }
            value.text = controller.scaleTypeName
            controller.videoView.setScreenScaleType(controller.scaleType)
            controller.playerActionViewCallback.invoke()
        }

        /**
         * Cycles the player engines up to Exo and wraps to ordinal 0. The codec row is shown only
         * for Ijk. The player factory is rebuilt and playback restarted so that the new engine
         * takes effect.
         */
        private fun onPlayerClick(controller: VideoController, value: TextView, view: View) {
            var newPlayerIndex = controller.playerType.ordinal + 1
            if (newPlayerIndex > PlayerType.Exo.ordinal) {
                newPlayerIndex = 0
            }
            controller.playerType = PlayerType.values()[newPlayerIndex]
            value.text = controller.playerName
            if (controller.playerType == PlayerType.Ijk) {
                controller.ijkCodecLabelView?.visibility = View.VISIBLE
                controller.ijkCodecValueView?.visibility = View.VISIBLE
            } else {
                controller.ijkCodecLabelView?.visibility = View.GONE
                controller.ijkCodecValueView?.visibility = View.GONE
            }
            controller.playerActionViewCallback.invoke()
            controller.updatePlayerFactory()
            controller.restartPlayback()
        }

        /**
         * Sets the global VideoViewManager configuration from PlayerSettings. A failure to load
         * the lrucache native library is swallowed.
         */
        fun initialize() {
            val builder = VideoViewConfig.newBuilder()
            // 启用/禁用日志打印
            builder.setLogEnabled(PlayerSettings.logEnabled)
            // 设置默认全屏/适应屏幕 SCREEN_SCALE_DEFAULT/SCREEN_SCALE_MATCH_PARENT
            builder.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
            // 使用上面的创建的构造者构建实例，将相关配置应用到播放器
            VideoViewManager.setConfig(builder.setPlayerFactory(createPlayerFactory(PlayerSettings.playerType)).setRenderViewFactory(createRenderViewFactory()).build())

            runCatching { System.loadLibrary("lrucache") }
        }

        /**
         * For Ijk, loads the native libraries first. A load failure is only printed, and the Ijk
         * factory is still returned.
         */
        fun createPlayerFactory(playerType: PlayerType): PlayerFactory<*> {
            return when (playerType) {
                PlayerType.Ijk -> {
                    runCatching { IjkMediaPlayer.loadLibrariesOnce(IjkLibraries) }.onFailure {
                        it.printStackTrace()
                    }
                    IjkPlayerFactory()
                }

                PlayerType.Exo -> ExoMediaPlayerFactory.create()
                else -> AndroidMediaPlayerFactory.create()
            }
        }

        class IjkPlayerFactory : PlayerFactory<AbstractPlayer>() {
            override fun createPlayer(context: Context): AbstractPlayer {
                return IjkPlayer(context)
            }
        }

        /**
         * Uses a SurfaceView renderer only when the settings ask for one, and a TextureView
         * renderer otherwise.
         */
        fun createRenderViewFactory(): RenderViewFactory {
            return when (PlayerSettings.renderType) {
                RenderType.SurfaceView -> SurfaceRenderViewFactory()
                else -> TextureRenderViewFactory.create()
            }
        }
    }

    private val playerName: String
        get() = when (playerType) {
            PlayerType.Ijk -> resources.getString(R.string.video_player_ijk)
            PlayerType.Exo -> resources.getString(R.string.video_player_exo)
            else -> resources.getString(R.string.video_player_sys)
        }

    private val scaleTypeName: String
        get() = when (scaleType) {
            VideoView.SCREEN_SCALE_16_9 -> resources.getString(R.string.video_scale_16_9)
            VideoView.SCREEN_SCALE_4_3 -> resources.getString(R.string.video_scale_4_3)
            VideoView.SCREEN_SCALE_MATCH_PARENT -> resources.getString(R.string.video_scale_match)
            VideoView.SCREEN_SCALE_ORIGINAL -> resources.getString(R.string.video_scale_original)
            VideoView.SCREEN_SCALE_CENTER_CROP -> resources.getString(R.string.video_scale_crop)
            else -> resources.getString(R.string.video_scale_default)
        }

    /**
     * Releases the current player before loading playUrl again with the stored headers, if any.
     * Any pending MSG_PLAYER_RESTART is removed before a new one is posted 100 ms later, so rapid
     * restarts leave only one message.
     */
    fun restartPlayback() {
        videoView.release()
        val headers = this.headers
        if (headers == null) videoView.setUrl(playUrl)
        else videoView.setUrl(playUrl, headers)
        videoView.start()
        lifeHandler.removeMessages(MSG_PLAYER_RESTART)
        lifeHandler.sendEmptyMessageDelayed(MSG_PLAYER_RESTART, 100)
    }

    /**
     * Resets speed, scale, player and codec state from PlayerSettings, then finds the panel views
     * by tag and wires their listeners. Any view that is missing is simply skipped.
     */
    fun bindActionViews(actionView: View, actionCallback: () -> Unit) {
        playbackSpeed = 1.0f
        scaleType = VideoView.SCREEN_SCALE_DEFAULT
        playerType = PlayerSettings.playerType
        // A codec name not found in options gives -1, which falls back to group 0. With options
        // empty, currentOptions stays empty.
        codecIndex = options.indexOfFirst { it.name == PlayerSettings.codecName }.takeIf { it != -1 } ?: 0
        currentOptions.run {
            clear()
            if (codecIndex < options.size) {
                addAll(options[codecIndex].options)
            }
        }
        playerActionViewCallback = actionCallback
        updatePlayerFactory()
        videoView.setRenderViewFactory(createRenderViewFactory())
        videoView.setScreenScaleType(scaleType)

        val speedLabelView = actionView.findViewWithTag<TextView>("video_control_speed_label")
        speedValueView = actionView.findViewWithTag("video_control_speed_value")
        val scaleLabelView = actionView.findViewWithTag<TextView>("video_control_scale_label")
        scaleValueView = actionView.findViewWithTag("video_control_scale_value")
        val playerLabelView = actionView.findViewWithTag<TextView>("video_control_player_label")
        playerValueView = actionView.findViewWithTag("video_control_player_value")
        ijkCodecLabelView = actionView.findViewWithTag("video_control_ijk_codec_label")
        ijkCodecValueView = actionView.findViewWithTag("video_control_ijk_codec_value")

        speedValueView?.run {
            playbackSpeed = 1.0f
            text = "x$playbackSpeed"
            onFocusChangeListener = SpeedFocusListener(this@VideoController)
            setOnClickListener(SpeedClickListener(this@VideoController, this))
        }
        scaleValueView?.run {
            scaleType = VideoView.SCREEN_SCALE_DEFAULT
            text = scaleTypeName
            onFocusChangeListener = ScaleFocusListener(this@VideoController)
            setOnClickListener { onScaleClick(this@VideoController, this, it) }
        }
        playerValueView?.run {
            text = playerName
            if (playerType == PlayerType.Ijk) {
                ijkCodecLabelView?.visibility = View.VISIBLE
                ijkCodecValueView?.visibility = View.VISIBLE
            } else {
                ijkCodecLabelView?.visibility = View.GONE
                ijkCodecValueView?.visibility = View.GONE
            }
            onFocusChangeListener = PlayerFocusListener(this@VideoController)
            setOnClickListener { onPlayerClick(this@VideoController, this, it) }
        }
        ijkCodecValueView?.run {
            // The fallback text is shown when codecIndex has no matching group, for example when
            // options is empty.
            text = if (codecIndex < options.size) options[codecIndex].name else "未知"
            onFocusChangeListener = CodecFocusListener(this@VideoController)
            setOnClickListener(CodecClickListener(this@VideoController, this))
        }
    }

    fun updatePlayerFactory() {
        videoView.setPlayerFactory(createPlayerFactory(playerType))
    }

    /**
     * Lets a host take taps before the controller does. Returning true consumes the tap.
     */
    interface ScreenTapListener {
        fun interceptSingleTap(): Boolean
        fun interceptDoubleTap(): Boolean
    }
}
