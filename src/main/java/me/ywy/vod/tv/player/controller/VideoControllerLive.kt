/*
 * Drives the live-playback controls: it plays the current source URL of a channel, briefly shows
 * channel info, and slides in a panel with a list of groups and a list of channels.
 * initChannelViews must run before any key, tap or panel path, because it fills the lateinit views
 * and adapters those paths read. The channel adapter's selected field is the only record of the current
 * channel. setCurrentChannel changes it, redraws the affected rows and calls showChannelInfo,
 * which starts playback. panelState decides where keys go, and timers on lifeHandler hide the
 * panel, the info box and the typed channel number.
 */
package me.ywy.vod.tv.player.controller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.base.AppSettings
import androidx.base.LiveChannelAdapter
import androidx.base.LiveGroupAdapter
import androidx.base.LiveViewModel
import androidx.core.animation.doOnEnd
import androidx.recyclerview.widget.RecyclerView
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.jessyan.autosize.utils.AutoSizeUtils
import me.ywy.vod.tv.R
import me.ywy.vod.tv.player.VideoPlayerView

class VideoControllerLive(context: Context, viewModel: LiveViewModel, vodView: VideoPlayerView<*>) :
    VideoController(context, vodView) {

    private val liveViewModel: LiveViewModel = viewModel

    private lateinit var loadingProgress: ProgressBar
    private lateinit var loadError: ImageView

    private lateinit var liveChannelInfoRoot: LinearLayout
    private lateinit var liveChannelUrl: TextView
    private lateinit var liveChannelInfo: TextView
    private lateinit var liveChannelNumInput: TextView

    private lateinit var liveGroups: TvRecyclerView
    private lateinit var liveChannels: TvRecyclerView
    private lateinit var liveLeft: LinearLayout
    private lateinit var liveRight: FrameLayout
    private lateinit var liveChangeSource: TextView
    private lateinit var liveGroupAdapter: LiveGroupAdapter
    private lateinit var liveChannelAdapter: LiveChannelAdapter

    /**
     * 0 until showPanel opens the panel, 1 while its slide-in animation runs, and 2 once that
     * animation ends. showPanel, handleKeyEvent and onBackPressed all branch on this value.
     */
    private var panelState = 0
    /**
     * True after the info box has been faded in. It decides whether showChannelInfo only restarts
     * the 3 s hide timer or starts a new fade.
     */
    private var infoShown = false
    /**
     * True while a typed number is pending. The commit runnable acts only when this is set, and
     * clears it.
     */
    private var numInputActive = false

    /**
     * Binds only the loading and error icons; the channel views are bound later by
     * initChannelViews. It also sets the base class's mCanSlide, mCanTap and mCanKeyEvent flags to
     * true.
     */
    override fun initView() {
        super.initView()
        loadingProgress = findViewById(R.id.loading)
        loadError = findViewById(R.id.error)
        mCanSlide = true
        mCanTap = true
        mCanKeyEvent = true
    }

    override fun getLayoutId(): Int {
        return R.layout.video_player_control_live
    }

    /**
     * The body is empty and super is not called, so the base class's reaction to visibility
     * changes does not run for this controller.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {
    }

    /**
     * Binds the panel and info views, builds both adapters and wires their listeners, then plays
     * the channel at index liveViewModel.startChannel.value. Until this method runs, any access to the
     * lateinit fields throws UninitializedPropertyAccessException.
     */
    fun initChannelViews() {
        liveChannelInfoRoot = findViewById(R.id.live_channel_info_root)
        liveChannelUrl = findViewById(R.id.live_channel_url)
        liveChannelInfo = findViewById(R.id.live_channel_info)
        liveChannelNumInput = findViewById(R.id.live_channel_num_input)
        liveGroups = findViewById(R.id.live_groups)
        liveChannels = findViewById(R.id.live_channels)
        liveChangeSource = findViewById(R.id.live_change_source)
        liveLeft = findViewById(R.id.live_left)
        liveRight = findViewById(R.id.live_right)

        liveChannelUrl.visibility = if (AppSettings.instance.debug) View.VISIBLE else View.GONE
        liveChannelNumInput.text = ""

        val context = context
        liveGroupAdapter = LiveGroupAdapter(context, liveViewModel.groups.value)
        liveGroups.adapter = liveGroupAdapter
        // Any scroll of the group list pushes back the panel's auto-hide deadline.
        liveGroups.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                resetHideTimer()
            }
        })
        liveGroups.setOnItemListener(object : TvRecyclerView.OnItemListener {
            // After onItemSelected has fired once, later onItemClick calls no longer reach onItemChosen for this list.
            private var itemSelected = false

            override fun onItemPreSelected(recyclerView: TvRecyclerView?, itemView: View?, position: Int) {}

            override fun onItemSelected(recyclerView: TvRecyclerView?, itemView: View?, position: Int) {
                itemSelected = true
                onItemChosen(position)
            }

            override fun onItemClick(recyclerView: TvRecyclerView?, itemView: View?, position: Int) {
                if (!itemSelected) onItemChosen(position)
            }

            private fun onItemChosen(position: Int) {
                // Runs only when the group adapter's select(position) returns true. It then scrolls the
                // channel list to the first index stored in groupRanges for that group.
                if (liveGroupAdapter.select(position)) {
                    liveChannels.scrollToPosition(liveViewModel.groupRanges[position].first)
                    resetHideTimer()
                }
            }
        })
        liveChannelAdapter = LiveChannelAdapter(context, liveViewModel.allChannels())
        liveChannels.adapter = liveChannelAdapter
        liveChannels.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                resetHideTimer()
            }
        })
        liveChannels.setOnItemListener(object : TvRecyclerView.OnItemListener {
            private var itemSelected = false

            override fun onItemPreSelected(recyclerView: TvRecyclerView?, itemView: View?, position: Int) {}

            override fun onItemSelected(recyclerView: TvRecyclerView?, itemView: View?, position: Int) {
                itemSelected = true
                onItemChosen(position)
            }

            override fun onItemClick(recyclerView: TvRecyclerView?, itemView: View?, position: Int) {
                if (!itemSelected) {
                    onItemChosen(position)
                }
                // Unlike the group list, every onItemClick call here also switches playback.
                // setCurrentChannel returns early for the position that is already current, so
                // repeated calls do not restart the stream.
                setCurrentChannel(position)
            }

            private fun onItemChosen(position: Int) {
                // Maps the channel position to its group index and selects that group if the
                // adapter accepts it, which keeps both lists in step.
                val groupIndex = liveViewModel.groupOf(position)
                if (liveGroupAdapter.select(groupIndex)) liveGroups.setSelectedPosition(groupIndex)
                resetHideTimer()
            }
        })

        liveChannels.setItemActivated(liveViewModel.startChannel.value)
        liveChangeSource.setOnClickListener {
            val current = liveChannelAdapter.selected
            if (liveViewModel.allChannels()[current].hasMoreSources()) {
                liveViewModel.allChannels()[current].nextSource()
                showChannelInfo(current)
            }
            resetHideTimer()
        }

        // Starts playback before any key input arrives, so afterwards the adapter's selected holds a real
        // index rather than a value of -1.
        setCurrentChannel(liveViewModel.startChannel.value)

        // A single tap opens the panel and is consumed; double taps are not intercepted.
        screenTapListener = object : ScreenTapListener {
            override fun interceptSingleTap(): Boolean {
                showPanel()
                return true
            }

            override fun interceptDoubleTap(): Boolean {
                return false
            }

        }
        // Interaction with the action views in the right panel also restarts the hide timer.
        bindActionViews(liveRight) { resetHideTimer() }
    }

    /**
     * Removes any pending hide before posting a new one, so only one hide is queued, 5 s after the
     * latest interaction.
     */
    fun resetHideTimer() {
        lifeHandler.removeCallbacks(hidePanelRunnable)
        lifeHandler.postDelayed(hidePanelRunnable, 5000)
    }

    private val hidePanelRunnable = Runnable {
        ObjectAnimator.ofInt(0, AutoSizeUtils.mm2px(context, -390f)).apply {
            duration = 600
            addUpdateListener { (liveLeft.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = it.animatedValue as Int; liveLeft.requestLayout() }
            doOnEnd {
                liveLeft.visibility = View.GONE
                liveRight.visibility = View.GONE
                panelState = 0
            }
            start()
        }
        ObjectAnimator.ofInt(0, AutoSizeUtils.mm2px(context, -170f)).apply {
            duration = 600
            addUpdateListener { (liveRight.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = it.animatedValue as Int; liveRight.requestLayout() }
            start()
        }
    }

    fun showPanel() {
        // The guard stops a second call from restarting the animation while the panel is opening
        // or open.
        if (panelState > 0) return
        panelState = 1
        liveLeft.visibility = View.VISIBLE
        // The group is derived from the playing channel, so both lists open positioned at that
        // channel.
        val channelIndex = liveChannelAdapter.selected
        val groupIndex = liveViewModel.groupOf(channelIndex)
        liveGroupAdapter.select(groupIndex)
        liveGroups.setSelectedPosition(groupIndex)
        liveGroups.scrollToPosition(groupIndex)
        liveChannels.setSelectedPosition(channelIndex)
        liveChannels.setSelection(channelIndex)
        // Animates an int from -390 mm, converted to px for this screen, up to 0 over 600 ms and
        // hands each frame to zb1. Only when the animation ends does panelState become 2 and the
        // hide timer start.
        ObjectAnimator.ofInt(AutoSizeUtils.mm2px(context, -390f), 0).apply {
            duration = 600
            addUpdateListener { (liveLeft.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = it.animatedValue as Int; liveLeft.requestLayout() }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    panelState = 2
                    resetHideTimer()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
        liveRight.visibility = View.VISIBLE
        // The right panel animates from -170 mm to 0 at the same time. It has no end listener, so
        // panelState follows the left animation only.
        ObjectAnimator.ofInt(AutoSizeUtils.mm2px(context, -170f), 0).apply {
            duration = 600
            addUpdateListener { (liveRight.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = it.animatedValue as Int; liveRight.requestLayout() }
            start()
        }
    }

    private val hideInfoRunnable = Runnable {
        ObjectAnimator.ofFloat(liveChannelInfoRoot.alpha, 0f).apply {
            duration = 300
            addUpdateListener { liveChannelInfoRoot.alpha = it.animatedValue as Float }
            start()
        }
        infoShown = false
    }

    fun showChannelInfo(position: Int) {
        val channel = liveViewModel.allChannels()[position]
        AppSettings.instance.liveChannel = channel.info.name
        // Pairs the source index with its URL. The text adds 1 to the index, so an
        // index of 0 is shown as source 1.
        val source = channel.source to channel.info.urls[channel.source]
        liveChannelInfo.text = resources.getString(R.string.live_channel_info, channel.info.name, channel.number, source.first + 1)
        liveChannelUrl.text = source.second
        setUrl(source.second)
        // If the box is already visible, this only moves its hide back to 3 s from now.
        if (infoShown) {
            lifeHandler.removeCallbacks(hideInfoRunnable)
            lifeHandler.postDelayed(hideInfoRunnable, 3000)
        } else {
            infoShown = true
            lifeHandler.removeCallbacks(hideInfoRunnable)
            // The fade starts from the current alpha rather than 0, so a box that is partly faded
            // continues from where it is.
            ObjectAnimator.ofFloat(liveChannelInfoRoot.alpha, 1f).apply {
                duration = 300
                addUpdateListener { liveChannelInfoRoot.alpha = it.animatedValue as Float }
                doOnEnd { lifeHandler.postDelayed(hideInfoRunnable, 3000) }
                start()
            }
        }
    }

    private fun setCurrentChannel(position: Int) {
        val current = liveChannelAdapter.selected
        // Choosing the current channel again returns here without re-rendering or replaying.
        if (position == current) {
            return
        }
        liveChannelAdapter.selected = position
        // A value of -1 means there is no previous row, so only the new row is redrawn.
        if (current != -1) {
            liveChannelAdapter.notifyItemChanged(current)
        }
        liveChannelAdapter.notifyItemChanged(liveChannelAdapter.selected)
        showChannelInfo(position)
    }

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        // While the panel is sliding in, every key is swallowed. Once it is open, keys go to the
        // focused list views instead of the remote-control logic below.
        if (panelState == 1) return true
        else if (panelState == 2) return dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Wraps at the end of the list: with 10 channels, 9 + 1 = 10 exceeds 9, so the
                    // selection goes to 0.
                    val next = liveChannelAdapter.selected + 1
                    setCurrentChannel(if (next <= liveViewModel.allChannels().size - 1) next else ZERO)
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Wraps at the start of the list: from 0, -1 is below ZERO, so with 10
                    // channels the selection goes to 9.
                    val last = liveChannelAdapter.selected - 1
                    setCurrentChannel(if (last < ZERO) liveViewModel.allChannels().size - 1 else last)
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val current = liveChannelAdapter.selected
                    // Source switching runs only when the channel's hasMoreSources() check passes. For example,
                    // with 3 sources an index of 0 steps back to 2.
                    if (liveViewModel.allChannels()[current].hasMoreSources()) {
                        val channel = liveViewModel.allChannels()[current]
                        // step back to the previous source, wrapping to the last one
                        channel.source--
                        if (channel.source < 0) {
                            channel.source = channel.info.urls.size - 1
                        }
                        showChannelInfo(current)
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val current = liveChannelAdapter.selected
                    if (liveViewModel.allChannels()[current].hasMoreSources()) {
                        // Calls the channel's nextSource() and then shows the info again, which plays the
                        // URL at the resulting index.
                        liveViewModel.allChannels()[current].nextSource()
                        showChannelInfo(current)
                    }
                }

                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_NUMPAD_ENTER,
                KeyEvent.KEYCODE_ENTER -> {
                    showPanel()
                    // Returning here means the base handler never sees this key.
                    return true
                }

                in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                    // Turns the key code into its digit and appends it to the number already on
                    // screen.
                    val digit = event.keyCode - KeyEvent.KEYCODE_0
                    var number = liveChannelNumInput.text.toString() + digit
                    if (number.length > 5) {
                        number = number.substring(1)
                    }
                    liveChannelNumInput.text = number
                    // Later digits restart the 1.2 s wait before commit. The first digit only
                    // cancels the runnable and starts the fade-in.
                    if (numInputActive) {
                        lifeHandler.removeCallbacks(commitNumberRunnable)
                        lifeHandler.postDelayed(commitNumberRunnable, 1200)
                    } else {
                        numInputActive = true
                        lifeHandler.removeCallbacks(commitNumberRunnable)
                        ObjectAnimator.ofFloat(liveChannelNumInput.alpha, 1f).apply {
                            duration = 300
                            addUpdateListener { liveChannelNumInput.alpha = it.animatedValue as Float }
                            doOnEnd { lifeHandler.postDelayed(commitNumberRunnable, 1200) }
                            start()
                        }
                    }
                }
            }
        }
        // Every key that did not return early also reaches the base handler, including key-up
        // events, arrows and digits.
        return super.handleKeyEvent(event)
    }

    private val commitNumberRunnable = Runnable {
        if (numInputActive) {
            // runCatching absorbs the parse failure from empty or non-numeric text, so the channel
            // stays unchanged.
            runCatching {
                val target = Integer.parseInt(liveChannelNumInput.text.toString())
                // The typed number is used directly as a 0-based list index: with 20 channels, 19
                // is accepted and 20 is ignored.
                if (target in ZERO..liveViewModel.allChannels().size - 1) {
                    setCurrentChannel(target)
                }
            }
            numInputActive = false
            ObjectAnimator.ofFloat(liveChannelNumInput.alpha, 0f).apply {
                duration = 300
                addUpdateListener { liveChannelNumInput.alpha = it.animatedValue as Float }
                doOnEnd { liveChannelNumInput.text = "" }
                start()
            }
        }
    }

    /**
     * Back is consumed while the panel slides in. When the panel is open, back runs the hide
     * immediately instead of waiting out the timer. Otherwise the base class handles it.
     */
    override fun onBackPressed(): Boolean {
        return when (panelState) {
            1 -> true
            2 -> {
                lifeHandler.removeCallbacks(hidePanelRunnable)
                lifeHandler.post(hidePanelRunnable)
                true
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        // 根据当前播放状态更新UI
        when (playState) {
            0 -> {
                loadingProgress.visibility = View.GONE
                loadError.visibility = View.GONE
            }

            // These states, like 0 and 5, hide both the spinner and the error icon. Any state not
            // listed leaves both icons as they were.
            2, 3, 4, 7 -> {
                loadingProgress.visibility = View.GONE
                loadError.visibility = View.GONE
            }

            // States 1 and 6 show only the loading spinner.
            1, 6 -> {
                loadingProgress.visibility = View.VISIBLE
                loadError.visibility = View.GONE
            }

            5 -> {
                loadingProgress.visibility = View.GONE
                loadError.visibility = View.GONE
            }

            -1 -> {
                loadingProgress.visibility = View.GONE
                loadError.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Used as the lower bound for list wrapping and for validating typed channel numbers.
         */
        const val ZERO = 0
    }
}
