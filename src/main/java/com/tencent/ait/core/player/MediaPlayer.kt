/*
 * Wraps a TVK media player in a FrameLayout that holds a container layout, which in turn holds the
 * video view and a controller view, and drives playback, full-screen switching and the system UI.
 * setVideoId builds the container and controller, creates the video view once, replaces any
 * existing player, registers this view for all six player callbacks and opens the media. Each
 * callback then forwards a numeric state to the controller. pausePlayback and resume work as a
 * pair through resumePending, and stop releases the player so that a later start reopens it from
 * the saved id, start time and mode.
 */
package com.tencent.ait.core.player

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.calradex.arch.utils.Logger
import com.calradex.arch.config.getScreenHeight
import com.calradex.arch.utils.show
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.view.createParentLayoutParams
import com.tencent.ait.core.net.HdSupportChecker
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase
import org.jetbrains.anko.matchParent

open class MediaPlayer : FrameLayout, PlayerController,
        TVK_IMediaPlayer.OnCompletionListener,
        TVK_IMediaPlayer.OnErrorListener,
        TVK_IMediaPlayer.OnInfoListener,
        TVK_IMediaPlayer.OnNetVideoInfoListener,
        TVK_IMediaPlayer.OnSeekCompleteListener,
        TVK_IMediaPlayer.OnVideoPreparedListener {

    private val TAG = "MediaPlayer"

    /**
     * Created lazily on first use. It is cast to View when attached, so the controller
     * implementation must be a View subclass or that cast throws.
     */
    private val mControllerView: PlayerControlView by lazy {
        ControllerView(context)
    }

    /**
     * Created once in setupControllerView. It holds the video view at index 0 with the controller
     * above it, and it is the view that moves into fullScreenContainer and back.
     */
    private var containerLayout: FrameLayout? = null

    /**
     * Created once and kept across setVideoId calls; only the player object is recreated.
     */
    private var videoView: IVideoViewBase? = null

    private var mediaPlayer: TVK_IMediaPlayer? = null
    private var fullScreenContainer: ViewGroup? = null

    /**
     * Set by setVideoId even when preparation is delayed, so start can later open the same id.
     */
    private lateinit var mVideoId: String

    val videoId: String
        get() = mVideoId

    private var startTime: Long = 0

    /**
     * Set by pausePlayback only when something was actually playing and consumed by resume, so a
     * resume without an earlier pause does not restart playback.
     */
    private var resumePending = false

    private var delayPrepare = false

    private var fullScreen: Boolean = false

    /**
     * 未设置fullScreenContainer时，全屏前保存之前的LayoutParams用于恢复
     */
    private var savedLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * 暂停时的播放位置
     */
    private var pausePosition = -1L

    private val mFullScreenListeners: ArrayList<FullScreenListener> by lazy {
        arrayListOf<FullScreenListener>()
    }

    /**
     * Visibility of fullScreenContainer captured when it is set and restored on leaving full
     * screen; it stays GONE if no container was ever set.
     */
    private var savedVisibility: Int = View.GONE

    /**
     * 播放类型，用于构造TVK_PlayerVideoInfo
     */
    private var mode = 2
    /**
     * -1 means no flags are saved. hideSystemUi saves the decor flags only on the first hide, so
     * repeated hides do not overwrite the original flags with the immersive ones.
     */
    private var savedUiVisibility: Int = -1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Sets up the controller for XML-inflated instances; views created in code get it through
     * setVideoId instead.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupControllerView()
    }

    /**
     * Restarts playback only if pausePlayback marked it pending, then always reapplies the system
     * UI state that matches the current full-screen flag.
     */
    fun resume() {
        if (resumePending) {
            if (mediaPlayer != null) {
                if (mediaPlayer?.isContinuePlaying() == true) {
                    mediaPlayer?.resumeDownload()
                    mediaPlayer?.start()
                } else {
                    mediaPlayer?.resumeDownload()
                    mediaPlayer?.start()
                }
                mControllerView.hideControls()
            }
            // Cleared even when no player exists, so a stale pending resume cannot restart a
            // player created later.
            resumePending = false
        }
        if (isFullScreen()) {
            hideSystemUi()
        } else {
            showSystemUi()
        }
    }

    /**
     * Acts only while playing or continue-playing: it stores the position in pausePosition, pauses
     * both playback and download, shows loading and marks the resume as pending.
     */
    fun pausePlayback() {
        mediaPlayer?.apply {
            if (isPlaying || isContinuePlaying) {
                pausePosition = getCurrentPostion()
                pause()
                pauseDownload()
                mControllerView.showLoading()
                resumePending = true
            }
        }
    }

    /**
     * Keeps the player object, unlike stop, which releases it and sets it to null.
     */
    fun stopPlayback() {
        mediaPlayer?.stop()
        mControllerView.hideLoading()
    }

    /**
     *
     * @param isDelayToPrepare 是否延迟初始化播放器
     */
    fun setVideoId(id: String, startTime: Long = 0, mode: Int = 2, isDelayToPrepare: Boolean = false) {
        // Window flags are applied even when preparation is delayed.
        setWindowFlags()
        this.delayPrepare = isDelayToPrepare

        this.mVideoId = id
        this.mode = mode
        this.startTime = startTime

        // With the delay set, only the parameters are stored; the player is created when start
        // finds no player and calls this method again without the delay.
        if (this.delayPrepare) {
            return
        }

        // Must run before the video view is added below, because containerLayout is dereferenced
        // with !! there.
        setupControllerView()

        PlayerSdk.initSdk(context.applicationContext)
        if (null == videoView) {
            videoView = createVideoView()
            // Index 0 places the video under the controller view that was added earlier.
            containerLayout!!.addView(videoView as View, 0, FrameLayout.LayoutParams(matchParent, matchParent))
        }
        // The previous player is stopped and released before it is replaced, so only one player
        // renders into videoView.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = createPlayer(videoView!!)
        mediaPlayer!!.apply {
            this.setOnVideoPreparedListener(this@MediaPlayer)
            this.setOnCompletionListener(this@MediaPlayer)
            this.setOnSeekCompleteListener(this@MediaPlayer)
            this.setOnErrorListener(this@MediaPlayer)
            this.setOnInfoListener(this@MediaPlayer)
            this.setOnNetVideoInfoListener(this@MediaPlayer)
            mControllerView.setState(1)
            val isSilent = PlayerSdk.isSilentMode()
            // Silent mode mutes the player with a gain of 0 instead of stopping audio output.
            this.setAudioGainRatio(if (isSilent) 0.0F else 1.0F)
            mControllerView.setLoading(isSilent)

            // 请求播放信息并开始播放
            this.openMediaPlayer(context,
                    PlayerSdk.createUserInfo(),
                    mVideoId.toVideoInfo(this@MediaPlayer.mode),
                    defaultDefinition,
                    startTime,
                    0
            )
        }
    }

    fun addFullScreenListener(l: FullScreenListener) {
        // Duplicate registrations are ignored, so each listener is notified once per change.
        if (false == mFullScreenListeners.contains(l)) {
            mFullScreenListeners.add(l)
        }
    }

    fun removeFullScreenListener(l: FullScreenListener) {
        mFullScreenListeners.remove(l)
    }

    fun setPlayerListener(l: PlayListener) {
        mControllerView.setPlayListener(l)
    }

    fun setOnClickInterceptor(interceptor: OnClickInterceptor) {
        mControllerView.setOnClickInterceptor(interceptor)
    }

    fun setMenuEnable(enable: Boolean) {
        mControllerView.setMenuEnable(enable)
    }

    fun setMenuListener(l: MenuClickListener) {
        mControllerView.setMenuListener(l)
    }

    open fun getControllerView(): PlayerControlView {
        return mControllerView
    }

    /**
     * 设置全屏容器，全屏时会将播放器的容器视图移入其中
     */
    open fun setFullScreenContainer(container: ViewGroup) {
        fullScreenContainer = container
        // The visibility is captured at this moment, so the container should be in its normal,
        // non-full-screen state when passed in.
        savedVisibility = container.visibility
    }

    override fun setFullScreen(isFullScreen: Boolean) {
        Logger.verbose(
                "screen size = (${getScreenWidth()},${getScreenHeight()})\n" +
                        " container size = (${fullScreenContainer?.width} , ${fullScreenContainer?.height})" +
                        " \n lp = (${fullScreenContainer?.width},${fullScreenContainer?.height})")

        // With a container, containerLayout moves into it and the container is shown. Without one,
        // this view's own layout params are swapped for match_parent params, and the originals are
        // saved in savedLayoutParams for exit.
        fullScreenContainer?.apply {
            if (isFullScreen) {
                // Removal comes first because a view may have only one parent; addView throws
                // IllegalStateException while the view is still attached elsewhere.
                this@MediaPlayer.removeView(containerLayout)
                this.addView(containerLayout)
                if (this.visibility != View.VISIBLE) {
                    this.show()
                }
            } else {
                this.removeView(containerLayout)
                this@MediaPlayer.addView(containerLayout)
                if (this.visibility != savedVisibility) {
                    this.visibility = savedVisibility
                }
            }
        } ?: run {
            if (isFullScreen) {
                savedLayoutParams = this.layoutParams
                this.layoutParams = this.createParentLayoutParams().apply {
                    width = matchParent
                    height = matchParent
                }
            } else {
                this.layoutParams = savedLayoutParams
            }
        }

        // Orientation is set on an Activity found directly or one ContextWrapper level down; any
        // other context leaves orientation unchanged.
        context.apply {
            when (this) {
                is Activity -> {
                    this.requestedOrientation = if (isFullScreen) {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                is ContextWrapper -> {
                    (this.baseContext as? Activity)?.apply {
                        this.requestedOrientation = if (isFullScreen) {
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }
                }
            }
        }

        if (isFullScreen) {
            hideSystemUi()
        } else {
            showSystemUi()
        }

        // Listeners run before fullScreen is updated, so isFullScreen() called inside onFullScreen
        // still returns the previous value.
        mFullScreenListeners.forEach {
            it.onFullScreen(isFullScreen)
        }

        this@MediaPlayer.fullScreen = isFullScreen
    }

    override fun isFullScreen(): Boolean {
        return fullScreen
    }

    /**
     * 拦截返回事件，如果返回true，则已经处理完返回事件，否则交给上层处理
     */
    open fun handleBackPress(): Boolean {
        // While controls are showing, the back press is consumed with no other action. Otherwise,
        // in full screen it leaves full screen, shows the controls and returns true.
        if (mControllerView.isControlsShowing()) {
            return true
        }
        if (isFullScreen()) {
            //恢复屏幕
            setFullScreen(false)
            mControllerView.showControls()
            return true
        }
        return false
    }

    open fun setImageLoader(loader: MediaImageLoader) {
        mControllerView.setImageLoader(loader)
    }

    open fun setThumb(imageUrl: String) {
        mControllerView.setThumb(imageUrl)
    }

    open fun setEagerPlaying(eager: Boolean) {
        mControllerView.setEagerPlaying(eager)
    }

    override fun getCurrentPosition(): Int {
        // The player's Long position is narrowed with toInt; the result is 0 when no player
        // exists.
        return mediaPlayer?.getCurrentPostion()?.toInt() ?: 0
    }

    override fun getBufferPercent(): Int {
        return mediaPlayer?.getBufferPercent() ?: 0
    }

    override fun seekTo(position: Int) {
        mediaPlayer?.seekToAccuratePos(position)
    }

    override fun isPrepared(): Boolean {
        // Reports true only while the player is playing, so a paused player reports false.
        return mediaPlayer != null && mediaPlayer?.isPlaying() == true
    }

    override fun start() {
        // With no player (delayed preparation or after stop), the player is rebuilt through
        // setVideoId with the saved id, start time and mode and no delay. setVideoId must have run
        // once, otherwise reading mVideoId throws UninitializedPropertyAccessException.
        if (null == mediaPlayer) {
            setVideoId(this.mVideoId, this.startTime, this.mode)
        } else {
            mediaPlayer?.start()
        }
    }

    override fun pause() {
        mediaPlayer?.pause()
    }

    override fun setAudioGainRatio(value: Float) {
        mediaPlayer?.setAudioGainRatio(value)
    }

    override fun switchDefinition(definition: String) {
        mediaPlayer?.apply {
            // Reopens playback with a fresh video info built from the current id and mode, at the
            // requested definition.
            this.switchDefinitionWithReopen(
                    PlayerSdk.createUserInfo(),
                    this@MediaPlayer.mVideoId.toVideoInfo(this@MediaPlayer.mode),
                    definition
            )
        }
    }

    /**
     * Nulling the player makes the next start rebuild it through setVideoId; the video view and
     * container are kept.
     */
    override fun stop() {
        mediaPlayer?.release()
        mControllerView.reset()
        mediaPlayer = null
    }

    fun createVideoView(): IVideoViewBase {
        return PlayerSdk.createVideoView(context)
    }

    fun createPlayer(videoView: IVideoViewBase): TVK_IMediaPlayer {
        return PlayerSdk.createMediaPlayer(context, videoView)
    }

    override fun onVideoPrepared(player: TVK_IMediaPlayer) {
        Logger.info("播放准备完成")
        // Each player callback passes its own fixed state number to the controller, which decides
        // how to present it.
        mControllerView.setState(2)
    }

    /**
     * Only logs the info code and extra value, and returns true for every code.
     */
    override fun onInfo(player: TVK_IMediaPlayer, what: Int, extra: Any?): Boolean {
        when (what) {
            26 -> {
                Logger.info("获取视频长度成功 , extra = $extra")
            }
            21 -> {
                Logger.info("开始缓冲 , extra = $extra")
            }
            23 -> {
                Logger.info("开始绘制 , extra = $extra")
            }
            22 -> {
                Logger.info("完成缓冲 , extra = $extra")
            }
            else -> Logger.info("$TAG:缓存信息:what = $what , extra = $extra")
        }

        return true
    }

    override fun onNetVideoInfo(player: TVK_IMediaPlayer, info: TVK_NetVideoInfo) {
        Logger.info(
                "视频信息获取成功：\n当前清晰度:${info.curDefinition.getmDefnName()}" +
                        "\n清晰度列表:${info.definitionList}" +
                        "\n时长:${info.duration}" +
                        "\n大小:${info.fileSize}" +
                        "\n图片列表:${info.pictureList}")
        mControllerView.setState(3, info)
    }

    override fun onError(player: TVK_IMediaPlayer, model: Int, what: Int, position: Int, detail: String?, extra: Any?): Boolean {
        Logger.error("$TAG:播放出错：model = $model , what = $what , detail = $detail")
        // Logs the error and returns true after moving the controller into its error state.
        mControllerView.setState(4)
        return true
    }

    override fun onSeekComplete(player: TVK_IMediaPlayer?) {
        Logger.info("onSeekComplete")
        mControllerView.setState(5)
    }

    override fun onCompletion(player: TVK_IMediaPlayer?) {
        Logger.info("onCompletion")
        mControllerView.setState(7)
    }

    /**
     * Idempotent: the container is created once and the controller is added only while it has no
     * parent, but setController runs on every call. It is reached from both onFinishInflate and
     * setVideoId.
     */
    private fun setupControllerView() {
        //播放器基础视图为container -> controller
        if (null == containerLayout) {
            containerLayout = FrameLayout(context)
            this@MediaPlayer.addView(containerLayout, FrameLayout.LayoutParams(matchParent, matchParent))
        }
        if ((mControllerView as View).parent == null) {
            containerLayout!!.addView(mControllerView as View, FrameLayout.LayoutParams(matchParent, matchParent))
        }
        mControllerView.setController(this)
    }

    private fun String.toVideoInfo(type: Int): TVK_PlayerVideoInfo {
        return TVK_PlayerVideoInfo(type, this, "")
    }

    /**
     * Enables hardware acceleration on the window of an Activity found directly or one wrapper
     * level down; with any other context this does nothing.
     */
    private fun setWindowFlags() {
        (context as? Activity
                ?: (context as? ContextWrapper)?.baseContext as? Activity)?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
    }

    /**
     * Evaluated on each access, so the result reflects HdSupportChecker at the moment
     * openMediaPlayer is called.
     */
    private val defaultDefinition: String get() = if (HdSupportChecker.isHdSupported(context)) "hd" //高清视频
    else "sd"//标清视频

    /**
     * Applies immersive sticky flags that hide the status and navigation bars while letting the
     * layout extend under them.
     */
    private fun hideSystemUi() {
        val decorView = getDecorView()
        decorView?.apply {
            if (savedUiVisibility == -1) {
                savedUiVisibility = systemUiVisibility
            }
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Does nothing when no flags were saved, so the call from resume outside full screen leaves
     * the app's own flags untouched; otherwise it restores the flags and resets the marker to -1.
     */
    private fun showSystemUi() {
        if (savedUiVisibility != -1) {
            getDecorView()?.apply {
                systemUiVisibility = savedUiVisibility
            }
            savedUiVisibility = -1
        }
    }

    /**
     * Activity is itself a ContextWrapper, so its branch must come first. Only one wrapper level
     * is unwrapped; in every other case null is returned, and the system UI calls become no-ops.
     */
    private fun getDecorView(): View? {
        return when (context) {
            is Activity -> (context as Activity).window.decorView
            is ContextWrapper -> {
                (context as ContextWrapper).baseContext.let {
                    if (it is Activity) {
                        it.window?.decorView
                    } else {
                        null
                    }
                }

            }
            else -> null
        }
    }

    override fun getPlayer(): MediaPlayer {
        return this
    }
}
