/*
 * Plays the episodes of a detail view. Each episode's player content is loaded on the IO
 * dispatcher, and the result is either played directly or sent to a hidden web view (system
 * WebView or XWalk). That web view loads a parse page, and its request interceptors hand the first
 * sniffed video url to the player. Progress is reported by posting codes 1000–1004 to lifeHandler;
 * 1002 sets up a 30 s 1003 timeout, which 1004 cancels. In full screen, D-pad down slides in a
 * bottom bar, tracked by bottomBarState, and a finished episode advances to the next one.
 * initController must run before play, because the handler codes and playEpisode touch views bound
 * only there.
 */
package me.ywy.vod.tv.player.controller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.base.DetailTextAdapter
import androidx.base.AppSettings
import androidx.base.PlayerContentLoader
import androidx.base.XWalkInitCallback
import androidx.base.VideoUrlMatcher
import androidx.base.XWalkInitializerHolder
import androidx.base.XWalkInitObserver
import androidx.base.SniffChromeClient
import androidx.base.SniffUIClient
import androidx.base.DetailViewModel
import androidx.lifecycle.lifecycleScope

import com.owen.tvrecyclerview.widget.TvRecyclerView

import java.io.ByteArrayInputStream
import java.io.File
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.utils.AutoSizeUtils
import me.ywy.vod.tv.R
import me.ywy.vod.tv.player.VideoPlayerView

import org.xwalk.core.XWalkInitializer
import org.xwalk.core.XWalkResourceClient
import org.xwalk.core.XWalkView
import org.xwalk.core.XWalkWebResourceRequest
import org.xwalk.core.XWalkWebResourceResponse

import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * fullChangeCallback receives true when the player enters full screen and false for every other
 * player state.
 */
class VideoControllerVod(
    context: Context,
    private val viewModel: DetailViewModel,
    vodView: VideoPlayerView<*>,
    private val episodeSelectListener: OnEpisodeSelectListener,
    private val fullChangeCallback: (Boolean) -> Unit
) : VideoController(context, vodView) {

    /**
     * Called with the new index when playback completes and the next episode starts automatically.
     */
    interface OnEpisodeSelectListener {
        fun selectEpisode(index: Int)
    }

    /**
     * The running episode load. playEpisode cancels it before launching another, so a slow load
     * for an earlier episode cannot overwrite a newer one.
     */
    var playJob: Job? = null

    /**
     * 0 hidden, 1 sliding in, 2 fully shown, 3 sliding out. Keys and back presses are swallowed
     * while it is 1.
     */
    private var bottomBarState = 0
    /**
     * True only when the active parse came from viewModel.parses(). It decides whether
     * showBottomBar shows the parse list and which bar height it uses.
     */
    private var hasParseList = false
    /**
     * Acts only from state 2, so a hide that is already running or a bar that is still sliding in
     * is left alone. It animates bottomMargin from 0 to minus the bar height over 400 ms, then
     * marks the bar GONE and returns to state 0.
     */
    private val hideBottomTask = Runnable {
        if (bottomBarState != 2) return@Runnable
        bottomBarState = 3
        // The height was set by showBottomBar: 230 mm with the parse list, 170 mm without it,
        // converted to px.
        val height = (bottomContainer.layoutParams as FrameLayout.LayoutParams).height
        val animator = ObjectAnimator.ofInt(0, -height)
        animator.duration = 400
        animator.addUpdateListener {
            val margin = it.animatedValue as Int
            (bottomContainer.layoutParams as FrameLayout.LayoutParams).bottomMargin = margin
            bottomContainer.requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                bottomBarState = 0
                bottomContainer.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * Runs lifeHandler messages. 1000 and 1001 report the player-content load, 1002 to 1004 report
     * the web view sniff.
     */
    override var handlerCallback: ((Message) -> Unit)? = fun(message: Message) {
        when (message.what) {
            1000 -> {
                parseError.visibility = GONE
                parseLoading.visibility = VISIBLE
                parseInfo.visibility = VISIBLE
                parseInfo.text = resources.getString(R.string.video_load_player)
            }

            1001 -> { // 播放解析失败
                parseError.visibility = VISIBLE
                parseLoading.visibility = GONE
                parseInfo.visibility = VISIBLE
                parseInfo.text = resources.getString(R.string.video_load_player_error)
            }

            1002 -> { // 开始加载
                parseError.visibility = GONE
                parseLoading.visibility = VISIBLE
                parseInfo.visibility = VISIBLE
                parseInfo.text = resources.getString(R.string.video_load_parse)
            }

            1003 -> { // 加载失败
                // Timeout or failure: loadBlocked is set and the page is blanked before the error
                // shows, so no late request can start playback.
                stopWebViews(this@VideoControllerVod)
                parseError.visibility = VISIBLE
                parseLoading.visibility = GONE
                parseInfo.visibility = VISIBLE
                parseInfo.text = resources.getString(R.string.video_load_parse_error)
            }

            1004 -> { // 加载完成
                stopWebViews(this@VideoControllerVod)
                // Drops the pending 30 s timeout, so a successful sniff is not followed by a load
                // error.
                lifeHandler.removeMessages(1003)
                parseError.visibility = GONE
                parseLoading.visibility = GONE
                parseInfo.visibility = GONE
            }
        }
    }

    /**
     * The page loaded is parseUrl followed by videoUrl. An empty parseUrl loads videoUrl itself.
     */
    private var videoUrl: String = ""
    private var parseUrl: String = ""
    /**
     * Caches, per request url, whether it matched an ad filter. It is read and written only under
     * its own lock, because interceptors run on web view threads.
     */
    private val loadedUrls = HashMap<String, Boolean>()

    /**
     * prepareWebView creates at most one of the two engines; the other field stays null until the
     * observer clears both.
     */
    var xWalkView: MyXWalkView? = null
    private var resourceClient: VideoXWalkResourceClient? = null
    var webView: MyWebView? = null
    private var webViewClient: VideoWebViewClient? = null
    // The interceptors run on several web view threads, so loadedUrls and the swap of this flag
    // that lets one of them play the found url are taken under loadedUrls' lock.
    @Volatile
    private var loadBlocked = false
    private lateinit var loadingProgress: ProgressBar
    private lateinit var loadError: ImageView
    private lateinit var pauseContainer: LinearLayout
    private lateinit var videoProcess: TextView
    private lateinit var videoInfo: TextView
    private lateinit var videoTitle: TextView
    private lateinit var webViewRoot: FrameLayout
    private lateinit var parseLoading: ProgressBar
    private lateinit var parseError: ImageView
    private lateinit var parseInfo: TextView
    private lateinit var bottomContainer: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var parseListRoot: LinearLayout
    private lateinit var parseList: TvRecyclerView

    override fun getLayoutId(): Int {
        return R.layout.video_player_control_vod
    }

    /**
     * Binds the spinner and error icon that onPlayStateChanged toggles.
     */
    override fun initView() {
        super.initView()
        loadingProgress = findViewById(R.id.loading)
        loadError = findViewById(R.id.error)
    }

    /** Binds the control views, gives the parse list its pages and the bottom bar its actions, and destroys the web views with the lifecycle. */
    fun initController() {
        pauseContainer = findViewById(R.id.pause_container)
        videoProcess = findViewById(R.id.video_process)
        videoInfo = findViewById(R.id.video_info)
        videoTitle = findViewById(R.id.video_title)
        webViewRoot = findViewById(R.id.web_view_root)
        parseLoading = findViewById(R.id.parse_loading)
        parseError = findViewById(R.id.parse_error)
        parseInfo = findViewById(R.id.parse_info)
        bottomContainer = findViewById(R.id.bottom_container)
        titleText = findViewById(R.id.title_text)
        subtitleText = findViewById(R.id.subtitle_text)
        parseListRoot = findViewById(R.id.parse_list_root)
        parseList = findViewById(R.id.parse_list)
        // Count and names are read from viewModel.parses() on each call, so the list always
        // reflects the current parses.
        parseList.adapter = object : DetailTextAdapter(context) {
            override fun getItemCount() = viewModel.parses().size
            override fun text(position: Int) = viewModel.parses()[position].name
        }
        parseList.setOnItemListener(object : TvRecyclerView.OnItemListener {
            override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {}
            override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {}
            // Saves the choice for later episodes and reloads the page with the new parse prefix
            // in front of the same videoUrl.
            override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                AppSettings.instance.parseIndex = position
                parseUrl = viewModel.parses()[position].url
                prepareWebView(this@VideoControllerVod)
            }
        })
        // Every action on the bar restarts the 5 s auto-hide timer.
        bindActionViews(bottomContainer) { scheduleHideBottom() }
        // Lets the observer stop and destroy whichever web view exists when the owner is
        // destroyed.
        lifecycleOwner.lifecycle.addObserver(VideoControllerVodObserver(this))
    }

    /**
     * With fullScreen true the player enters full screen before the load starts.
     */
    fun play(index: Int, fullScreen: Boolean) = playEpisode(index, fullScreen)

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {}

    /**
     * Sets the spinner and error icon for each state code. States not listed leave them unchanged.
     */
    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        when (playState) {
            // error
            -1 -> {
                loadError.visibility = VISIBLE
                loadingProgress.visibility = GONE
            }

            0 -> {
                loadError.visibility = GONE
                loadingProgress.visibility = GONE
            }

            1, 6 -> {
                loadingProgress.visibility = VISIBLE
                loadError.visibility = GONE
            }

            2, 3, 4, 7 -> {
                loadError.visibility = GONE
                loadingProgress.visibility = GONE
            }

            // playback completed: move on to the next episode
            5 -> {
                loadError.visibility = GONE
                loadingProgress.visibility = GONE
                viewModel.ended.url = playUrl
                var index = viewModel.playIndex + 1
                if (index >= viewModel.episodes.size) {
                    index = -1
                } else {
                    viewModel.playIndex = index
                }
                if (index != -1) {
                    episodeSelectListener.selectEpisode(index)
                    playEpisode(index, false)
                    // A fully shown bar is hidden at once by running the hide task now instead of
                    // after its delay.
                    if (bottomBarState == 2) {
                        lifeHandler.removeCallbacks(hideBottomTask)
                        lifeHandler.post(hideBottomTask)
                    }
                }
            }
        }
        // paused: show position and duration
        if (playState == VideoView.STATE_PAUSED) {
            if (pauseContainer.visibility == GONE) {
                videoProcess.text = PlayerUtils.stringForTime(mControlWrapper.currentPosition.toInt()) + "/" + PlayerUtils.stringForTime(mControlWrapper.duration.toInt())
                pauseContainer.visibility = VISIBLE
            }
        }
        // These states clear the pause overlay, so it does not stay over playback, errors or
        // completion.
        if (playState == 3 || playState == -1 || playState == 5) {
            if (pauseContainer.visibility == VISIBLE) {
                pauseContainer.visibility = GONE
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            fullChangeCallback(true)
        } else {
            fullChangeCallback(false)
        }
    }

    /**
     * Builds either the system WebView (useSystem true) or an XWalkView. Both fill webViewRoot,
     * have a black background and cannot take focus, so they do not pull focus from the player
     * controls. Only the system branch sets a default text encoding and, from Lollipop on, mixed
     * content mode.
     */
    internal fun createWebView(useSystem: Boolean) {
        if (useSystem) {
            val myWebView = MyWebView(context)
            webView = myWebView
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            myWebView.isFocusable = false
            myWebView.isFocusableInTouchMode = false
            myWebView.clearFocus()
            myWebView.overScrollMode = View.OVER_SCROLL_ALWAYS
            webViewRoot.addView(myWebView, params)
            val settings = myWebView.settings
            settings.setNeedInitialFocus(false)
            settings.allowContentAccess = true
            settings.allowFileAccess = true
            settings.allowUniversalAccessFromFileURLs = true
            settings.allowFileAccessFromFileURLs = true
            settings.databaseEnabled = true
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.mediaPlaybackRequiresUserGesture = false
            }
            // Page images load only in debug mode.
            settings.blockNetworkImage = !AppSettings.instance.debug
            settings.useWideViewPort = true
            settings.domStorageEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportMultipleWindows(false)
            settings.loadWithOverviewMode = true
            settings.builtInZoomControls = true
            settings.setSupportZoom(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.defaultTextEncodingName = "utf-8"
            settings.userAgentString = myWebView.settings.userAgentString
            settings.userAgentString = "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.114 Mobile Safari/537.36"
            myWebView.webChromeClient = SniffChromeClient()
            // This client's interceptor does the video sniffing for the system engine.
            val webViewClient = VideoWebViewClient()
            this.webViewClient = webViewClient
            myWebView.webViewClient = webViewClient
            myWebView.setBackgroundColor(Color.BLACK)
            return
        }
        val xWalkView = MyXWalkView(context)
        this.xWalkView = xWalkView
        val params2 = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        xWalkView.isFocusable = false
        xWalkView.isFocusableInTouchMode = false
        xWalkView.clearFocus()
        xWalkView.overScrollMode = View.OVER_SCROLL_ALWAYS
        webViewRoot.addView(xWalkView, params2)
        val settings2 = xWalkView.settings
        settings2.allowContentAccess = true
        settings2.allowFileAccess = true
        settings2.allowUniversalAccessFromFileURLs = true
        settings2.allowFileAccessFromFileURLs = true
        settings2.databaseEnabled = true
        settings2.domStorageEnabled = true
        settings2.javaScriptEnabled = true
        settings2.blockNetworkImage = !AppSettings.instance.debug
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings2.mediaPlaybackRequiresUserGesture = false
        }
        settings2.useWideViewPort = true
        settings2.domStorageEnabled = true
        settings2.javaScriptCanOpenWindowsAutomatically = true
        settings2.setSupportMultipleWindows(false)
        settings2.loadWithOverviewMode = true
        settings2.builtInZoomControls = true
        settings2.setSupportZoom(false)
        settings2.cacheMode = WebSettings.LOAD_NO_CACHE
        settings2.userAgentString = "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.114 Mobile Safari/537.36"
        xWalkView.setBackgroundColor(Color.BLACK)
        xWalkView.setUIClient(SniffUIClient(xWalkView))
        // This resource client does the video sniffing for the XWalk engine.
        val myXWalkResourceClient = VideoXWalkResourceClient(xWalkView)
        this.resourceClient = myXWalkResourceClient
        xWalkView.setResourceClient(myXWalkResourceClient)
    }

    private fun isMatchFilterRegex(url: String): Boolean {
        val urlLower = url.lowercase(Locale.ROOT)
        return viewModel.adUrls.value.any { filter -> urlLower.contains(filter) }
    }

    internal fun reloadPage() {
        this.xWalkView?.also {
            it.stopLoading()
            it.clearCache(true)
            it.loadUrl(parseUrl + videoUrl)
        }
        this.webView?.also {
            it.stopLoading()
            it.clearCache(true)
            it.loadUrl(parseUrl + videoUrl)
        }
        loadBlocked = false
    }

    /**
     * Saves the index and history before the coroutine starts, so history moves even if the load
     * later fails.
     */
    private fun playEpisode(episode: Int, tip: Boolean) {
        playJob?.cancel()
        playJob = null
        if (tip) {
            videoView.startFullScreen()
        }
        viewModel.playIndex = episode
        viewModel.saveHistory()
        val lifecycleScope = lifecycleOwner.lifecycleScope
        playJob = lifecycleScope.launch {
            lifeHandler.sendEmptyMessage(1000)
            val vodItem = viewModel.episodes[episode]
            // The loader runs as the block on the IO dispatcher. A null result means nothing
            // playable and shows error 1001.
            val playerContent = withContext(
                Dispatchers.IO,
                PlayerContentLoader(viewModel.siteRepository, viewModel.site!!, viewModel.flag, vodItem, null)
            )
            if (playerContent == null) {
                lifeHandler.sendEmptyMessage(1001)
                return@launch
            } else {
                videoInfo.text = viewModel.detail!!.vod.name + " " + playerContent.label
                // A direct url skips the web view: 1004 clears the parse status and the player
                // gets the url with its headers.
                if (playerContent.direct) {
                    lifeHandler.sendEmptyMessage(1004)
                    hasParseList = false
                    playUrl = playerContent.url
                    setUrl(playUrl, playerContent.headers)
                } else {
                    // A page must be sniffed, so the old url and player are released. The parse
                    // prefix comes from playerContent.parseUrl when it is set. Otherwise, when the
                    // flag is in parseFlags and parses exist, it is the saved parseIndex entry,
                    // and the list is offered in the bar. In every other case the prefix stays
                    // empty.
                    playUrl = ""
                    videoView.release()
                    var parseUrl = ""
                    if (playerContent.parseUrl.isBlank()) {
                        if (viewModel.parseFlags.value.contains(playerContent.flag)) {
                            if (viewModel.parses().isNotEmpty()) {
                                hasParseList = true
                                parseUrl = viewModel.parses()[AppSettings.instance.parseIndex].url
                            } else {
                                hasParseList = false
                            }
                        } else {
                            hasParseList = false
                        }
                    } else {
                        hasParseList = false
                        parseUrl = playerContent.parseUrl
                    }
                    this@VideoControllerVod.parseUrl = parseUrl
                    videoUrl = playerContent.url
                    prepareWebView(this@VideoControllerVod)
                }
            }
        }
    }

    /**
     * Acts only in full screen. Keys are swallowed while the bar slides in, routed to the bar
     * while it is shown, and D-pad down opens it. In state 3, showBottomBar returns at once but
     * the key is still consumed.
     */
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        if (!mControlWrapper.isFullScreen) {
            return false
        }
        if (bottomBarState == 1) {
            return true
        }
        if (bottomBarState == 2) {
            if (!bottomContainer.hasFocus()) {
                bottomContainer.requestFocus()
            }
            return dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            showBottomBar()
            return true
        }
        return super.handleKeyEvent(event)
    }

    /**
     * Removing the pending task first keeps a single hide pending, 5 s after the latest call.
     */
    private fun scheduleHideBottom() {
        lifeHandler.removeCallbacks(hideBottomTask)
        lifeHandler.postDelayed(hideBottomTask, 5000.toLong())
    }

    /**
     * Does nothing unless the bar is hidden. The bar starts with bottomMargin equal to minus its
     * height and animates to 0 over 400 ms. Its state is 1 during the animation and 2 at the end,
     * when the hide timer starts.
     */
    private fun showBottomBar() {
        if (bottomBarState > 0) return
        val padding: Int
        if (hasParseList) {
            parseListRoot.visibility = VISIBLE
            // After 200 ms the list takes focus and selects the saved parse index.
            parseList.postDelayed({
                parseList.requestFocus()
                parseList.setSelection(AppSettings.instance.parseIndex)
            }, 200)
            padding = AutoSizeUtils.mm2px(context, 230f)
        } else {
            parseListRoot.visibility = GONE
            padding = AutoSizeUtils.mm2px(context, 170f)
        }
        (bottomContainer.layoutParams as FrameLayout.LayoutParams).also {
            it.height = padding
            it.bottomMargin = -padding
            bottomContainer.layoutParams = it
        }
        bottomContainer.visibility = VISIBLE
        bottomContainer.requestFocus()
        bottomBarState = 1
        val animator = ObjectAnimator.ofInt(-padding, 0)
        animator.duration = 400
        animator.addUpdateListener {
            val margin = it.animatedValue as Int
            (bottomContainer.layoutParams as FrameLayout.LayoutParams).bottomMargin = margin
            bottomContainer.requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                bottomBarState = 2
                scheduleHideBottom()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * Back is ignored while the bar slides in. A shown bar is hidden at once. Otherwise full
     * screen is left, and only outside full screen does the base controller handle back.
     */
    override fun onBackPressed(): Boolean {
        if (bottomBarState == 1) {
            return true
        }
        if (bottomBarState == 2) {
            lifeHandler.removeCallbacks(hideBottomTask)
            lifeHandler.post(hideBottomTask)
            return true
        }
        return if (mControlWrapper.isFullScreen) {
            mControlWrapper.stopFullScreen()
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Every setOverScrollMode call, including the one in createWebView, reapplies AutoSize's
     * global density conversion when the context is an Activity.
     */
    class MyWebView : WebView {

        constructor(context: Context) : super(context)

        override fun setOverScrollMode(overscrollmode: Int) {
            super.setOverScrollMode(overscrollmode)
            val context = context
            if (context is Activity) AutoSize.autoConvertDensityOfGlobal(context)
        }
    }

    class MyXWalkView : XWalkView {

        constructor(context: Context) : super(context)

        override fun setOverScrollMode(mode: Int) {
            super.setOverScrollMode(mode)
            val context = context
            if (context is Activity) AutoSize.autoConvertDensityOfGlobal(context)
        }
    }

    /**
     * The callbacks other than the two below only call super. Request sniffing happens in
     * shouldInterceptLoadRequest.
     */
    inner class VideoXWalkResourceClient(webView: XWalkView) :
        XWalkResourceClient(webView) {

        override fun onLoadStarted(view: XWalkView, url: String) {
            super.onLoadStarted(view, url)
        }

        override fun onLoadFinished(view: XWalkView, url: String) {
            super.onLoadFinished(view, url)
        }

        override fun onProgressChanged(view: XWalkView, progressInPercent: Int) {
            super.onProgressChanged(view, progressInPercent)
        }

        override fun onDocumentLoadedInFrame(view: XWalkView, frameId: Long) {
            super.onDocumentLoadedInFrame(view, frameId)
        }

        override fun onReceivedSslError(
            view: XWalkView,
            callback: ValueCallback<Boolean>,
            error: SslError
        ) {
            super.onReceivedSslError(view, callback, error)
        }

        override fun shouldInterceptLoadRequest(
            view: XWalkView,
            request: XWalkWebResourceRequest
        ): XWalkWebResourceResponse? {
            val url = request.url.toString()
            // Favicons get an empty image/png response and are never passed to the sniffer.
            if (url.endsWith("/favicon.ico")) {
                return createXWalkWebResourceResponse("image/png", null, null)
            }
            if (AppSettings.instance.debug) {
                Log.d("CatVodTVLogger", "shouldInterceptLoadRequest url:$url")
            }
            // The filter result for each url is computed once, then read from loadedUrls.
            val matchesFilter =
                synchronized(loadedUrls) { loadedUrls.getOrPut(url) { this@VideoControllerVod.isMatchFilterRegex(url) } }
            if (!matchesFilter && !loadBlocked) {
                // The locked swap sets loadBlocked and yields its old value, so only the first
                // thread that finds it false posts 1004 and starts playback on the handler thread.
                // Any thread after that sees true and skips.
                if ((VideoUrlMatcher.instance.isVideo(url) || viewModel.snifferCheck(url)) && synchronized(loadedUrls) { !loadBlocked.also { loadBlocked = true } }) {
                    lifeHandler.sendEmptyMessage(1004)
                    lifeHandler.post {
                        playUrl = url
                        restartPlayback()
                    }
                }
            }
            // Ad urls and every request after a win, the sniffed url included, get an empty
            // text/plain body. The page receives nothing while the player fetches the url itself.
            return if (!(matchesFilter || loadBlocked)) {
                super.shouldInterceptLoadRequest(view, request)
            } else {
                createXWalkWebResourceResponse(
                    "text/plain",
                    "utf-8",
                    ByteArrayInputStream("".toByteArray())
                )
            }
        }

        /**
         * Returning false lets the view follow navigations itself.
         */
        override fun shouldOverrideUrlLoading(view: XWalkView, s: String): Boolean {
            return false
        }
    }

    /**
     * Applies the same filter, sniff and block rules as the XWalk client, here for the system
     * WebView.
     */
    inner class VideoWebViewClient : WebViewClient() {

        override fun onLoadResource(webView: WebView, url: String) {
            super.onLoadResource(webView, url)
        }

        override fun onReceivedSslError(
            webView: WebView,
            sslErrorHandler: SslErrorHandler,
            sslError: SslError
        ) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError)
        }

        override fun shouldInterceptRequest(
            view: WebView,
            url: String
        ): WebResourceResponse? {
            // Favicons get an empty image/png response and skip the sniffer.
            if (url.endsWith("/favicon.ico")) {
                return WebResourceResponse("image/png", null, null)
            }
            if (AppSettings.instance.debug) {
                Log.d("CatVodTVLogger", "shouldInterceptRequest url:$url")
            }
            val matchesFilter =
                synchronized(loadedUrls) { loadedUrls.getOrPut(url) { this@VideoControllerVod.isMatchFilterRegex(url) } }
            if (!matchesFilter && !loadBlocked) {
                // Only the first thread that swaps loadBlocked from false to true starts playback;
                // every later url is blocked.
                if ((VideoUrlMatcher.instance.isVideo(url) || viewModel.snifferCheck(url)) && synchronized(loadedUrls) { !loadBlocked.also { loadBlocked = true } }) {
                    lifeHandler.sendEmptyMessage(1004)
                    lifeHandler.post {
                        playUrl = url
                        restartPlayback()
                    }
                }
            }
            return if (!(matchesFilter || loadBlocked)) {
                super.shouldInterceptRequest(view, url)
            } else {
                WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    ByteArrayInputStream("".toByteArray())
                )
            }
        }

        /**
         * Returning false lets the WebView follow navigations itself.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            webResourceRequest: WebResourceRequest
        ): Boolean {
            return false
        }
    }

    companion object {

        const val INITIAL_STATE = 0

        /**
         * Shows the parse status and restarts the 30 s timeout. After that, 1003 stops the page
         * unless a sniff posts 1004 first. The first call creates an engine, and later calls only
         * reload. For XWalk, if any of the five files is missing from the app's private
         * extracted_xwalkcore directory, the callback is told the engine is unavailable and
         * nothing loads here.
         */
        private fun prepareWebView(it: VideoControllerVod) {
            it.lifeHandler.sendEmptyMessage(1002)
            it.lifeHandler.removeMessages(1003)
            it.lifeHandler.sendEmptyMessageDelayed(1003, 30000)
            if (it.webView == null && it.xWalkView == null) {
                if (AppSettings.instance.xwalk) {
                    val callback = XWalkInitCallback(it)
                    val requiredAssets = arrayOf(
                        "classes.dex",
                        "icudtl.dat",
                        "libxwalkcore.so",
                        "xwalk.pak",
                        "xwalk_100_percent.pak"
                    )
                    var hasAllAssets = true
                    val destDir: File = it.context.getDir(
                        "extracted_xwalkcore",
                        Context.MODE_PRIVATE
                    )
                    val destPath = destDir.absolutePath

                    for (asset in requiredAssets) {
                        val file = File("$destPath/$asset")
                        if (!file.exists()) {
                            hasAllAssets = false
                            break
                        }
                    }
                    if (!hasAllAssets) {
                        callback.onUnavailable()
                        return
                    }
                    // One initializer is kept in XWalkInitializerHolder and reused by later
                    // controllers. If it is already ready, the callback runs at once; otherwise
                    // async init starts.
                    XWalkInitializerHolder.initializer = XWalkInitializerHolder.initializer ?: XWalkInitializer(
                        XWalkInitObserver(callback),
                        it.context
                    )
                    if (XWalkInitializerHolder.initializer!!.isXWalkReady) {
                        callback.onReady()
                    } else {
                        XWalkInitializerHolder.initializer!!.initAsync()
                    }
                } else {
                    // The system engine is created and the page is loaded right away.
                    it.createWebView(true)
                    it.reloadPage()
                }
            } else {
                it.reloadPage()
            }
        }

        /**
         * loadBlocked is set first, so interceptors stop sniffing while the pages are swapped to
         * about:blank to end their activity.
         */
        private fun stopWebViews(it: VideoControllerVod) {
            it.loadBlocked = true
            it.xWalkView?.also {
                it.stopLoading()
                it.clearCache(true)
                it.loadUrl("about:blank")
            }
            it.webView?.also {
                it.stopLoading()
                it.clearCache(true)
                it.loadUrl("about:blank")
            }
        }
    }
}
