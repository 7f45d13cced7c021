/*
 * Drives the on-screen controls of a video player: a FrameLayout inflates one controller layout
 * and maps a single uiState code from PlayerStates onto the loading, normal, mini, error and
 * traffic-warning views in updateUi. Player events enter through setState, which posts a Message
 * to a main-looper Handler so handleMessage runs them on the UI thread, while a one-second Timer
 * feeds progress ticks through the same path. Clicks and seek-bar drags call back into the
 * PlayerController given to setController, which must be set before any message, click or updateUi
 * branch that touches it. The flags prepared, playing, eagerPlaying, definitionSwitching,
 * savedPosition and stateBeforeFullScreen carry state across a player restart, so that after a
 * full-screen or definition change the next "started" event resumes at the saved position and
 * screen. Normal and mini modes swap through 200 ms alpha fades, and a delayed runnable can fade
 * to mini on its own.
 */
package com.tencent.ait.core.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.Logger
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.tencent.ait.core.R
import com.tencent.ait.core.UserPrefs
import com.tencent.ait.core.net.HdSupportChecker
import com.tencent.ait.core.dev.DevConfigs
import com.tencent.ait.core.stats.formatDuration
import com.tencent.ait.core.stats.formatFileSize
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import java.util.Timer
import java.util.TimerTask

/**
 *  <pre>
 *      视频播放控制器的默认实现
 *  </pre>
 */
@SuppressLint("SimpleDateFormat")
class ControllerView : FrameLayout,
        PlayerControlView,
        Handler.Callback,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Message codes for setState and handleMessage must stay distinct, because setState drops
     * queued messages by code. DEFAULT_POSITION (-1) is the "nothing saved" value for both
     * savedPosition and stateBeforeFullScreen.
     */
    companion object {
        private const val SET_STATE_MESSAGE = 0x01
        private const val SET_STATE_COMPLETE = 0x07
        private const val SET_STATE_VIDEO_INFO = 0x03
        private const val SET_STATE_SEEK_COMPLETE = 0x05
        private const val SET_STATE_PROGRESS = 999
        private const val SET_STATE_PAUSED = 0x04
        private const val SET_STATE_PLAYING = 0x02
        private const val DEFAULT_POSITION = -1

        /**
         * Delay in ms before playing normal-mode controls fade to mini mode; scheduleAutoHide uses
         * it only when DevConfigs.isAutoMiniMode() is true.
         */
        private const val AUTO_MINI_MODE_DURATION_IN_MILLIS = 3000L
    }


    /**
     * The three constructors run the same body, so a change here has to be copied to the other
     * two. The layout is inflated with attachToRoot true, so the findViewById calls below search
     * this view's own children. Every val view field is assigned here, because none of them has an
     * initializer.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.core_media_layout_controller, this, true)

        loadingView = findViewById(R.id.core_media_loading)
        normalLayout = findViewById(R.id.core_layout_media_controller_normal)
        normalErrorLayout = findViewById(R.id.core_layout_media_controller_error)
        normalWarningLayout = findViewById(R.id.core_layout_media_controller_warning)
        playButton = findViewById(R.id.core_media_btn_play)
        mediaInfoLayout = findViewById(R.id.core_media_layout_info)
        durationView = findViewById(R.id.core_media_text_duration)
        sizeView = findViewById(R.id.core_media_text_size)

        controllerNormalLayout = findViewById(R.id.core_media_layout_controller_normal)
        currentTimeView = findViewById(R.id.core_media_text_current_time)
        seekBar = findViewById(R.id.core_media_seek_bar_normal)
        // With keepScreenOn on a seek bar, the screen stays awake while that bar is attached and
        // visible. Both the normal and the mini bar set it, so either mode keeps the screen on.
        seekBar.setKeepScreenOn(true)
        durationViewInController = findViewById(R.id.core_media_text_duration_controller)
        fullScreenButton = findViewById(R.id.core_media_btn_fullscreen)
        seekBarMin = findViewById(R.id.core_media_seek_bar_min)
        seekBarMin.setKeepScreenOn(true)
        voiceButton = findViewById(R.id.core_media_btn_voice)
        thumbView = findViewById(R.id.core_media_iv_thumb)
        menuLayout = findViewById(R.id.core_media_layout_navigation)
        definitionText = findViewById(R.id.core_media_text_definition)
        menuButton = findViewById(R.id.core_media_iv_more)
        definitionsLayout = findViewById(R.id.core_media_layout_definitions)
        // Bound function references act as click listeners, and each handler receives the view
        // that was tapped.
        playButton.setOnClickListener(::playPauseClick)
        voiceButton.setOnClickListener(::voiceClick)
        fullScreenButton.setOnClickListener(::fullScreenClick)
        definitionText.setOnClickListener(::showDefinitions)
        definitionsLayout.setOnClickListener(::hideDefinitions)

        // 流量提醒相关 布局
        mediaDurationWarningView = findViewById(R.id.core_media_text_duration_warning)
        sizeWarningView = findViewById(R.id.core_media_text_size_warning)

        // A tap on the normal layout switches between normal and mini mode through onModeClick; in
        // any other state the tap does nothing.
        normalLayout.setOnClickListener(::onModeClick)

        // A tap on the warning layout's background dismisses the warning back to the prepared
        // screen, while the continue button starts playback instead.
        normalWarningLayout.setOnClickListener(::onCancelPlayClick)
        findViewById<View>(R.id.core_media_btn_continue_play_warning)
                .setOnClickListener(::onContinuePlayClick)

        findViewById<View>(R.id.core_media_btn_retry)
                .setOnClickListener(::retryClick)

        findViewById<View>(R.id.core_media_iv_back)
                .setOnClickListener(::onBackClick)

        menuButton.setOnClickListener(::moreClick)

        seekBar.setOnSeekBarChangeListener(this)

        // Being clickable makes this view consume touches itself, so taps on empty areas do not
        // reach views behind it.
        isClickable = true

        // Kotlin runs property initializers, including uiState = idle(), before a secondary
        // constructor's body, so this preparing value is the starting state. updateUi is not
        // called, so visibility stays as the layout XML sets it until the first state update.
        uiState = PlayerStates.preparing()
    }

    /**
     * Same body as the single-argument constructor; keep the three in step.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.core_media_layout_controller, this, true)

        loadingView = findViewById(R.id.core_media_loading)
        normalLayout = findViewById(R.id.core_layout_media_controller_normal)
        normalErrorLayout = findViewById(R.id.core_layout_media_controller_error)
        normalWarningLayout = findViewById(R.id.core_layout_media_controller_warning)
        playButton = findViewById(R.id.core_media_btn_play)
        mediaInfoLayout = findViewById(R.id.core_media_layout_info)
        durationView = findViewById(R.id.core_media_text_duration)
        sizeView = findViewById(R.id.core_media_text_size)

        controllerNormalLayout = findViewById(R.id.core_media_layout_controller_normal)
        currentTimeView = findViewById(R.id.core_media_text_current_time)
        seekBar = findViewById(R.id.core_media_seek_bar_normal)
        seekBar.setKeepScreenOn(true)
        durationViewInController = findViewById(R.id.core_media_text_duration_controller)
        fullScreenButton = findViewById(R.id.core_media_btn_fullscreen)
        seekBarMin = findViewById(R.id.core_media_seek_bar_min)
        seekBarMin.setKeepScreenOn(true)
        voiceButton = findViewById(R.id.core_media_btn_voice)
        thumbView = findViewById(R.id.core_media_iv_thumb)
        menuLayout = findViewById(R.id.core_media_layout_navigation)
        definitionText = findViewById(R.id.core_media_text_definition)
        menuButton = findViewById(R.id.core_media_iv_more)
        definitionsLayout = findViewById(R.id.core_media_layout_definitions)
        playButton.setOnClickListener(::playPauseClick)
        voiceButton.setOnClickListener(::voiceClick)
        fullScreenButton.setOnClickListener(::fullScreenClick)
        definitionText.setOnClickListener(::showDefinitions)
        definitionsLayout.setOnClickListener(::hideDefinitions)

        // 流量提醒相关 布局
        mediaDurationWarningView = findViewById(R.id.core_media_text_duration_warning)
        sizeWarningView = findViewById(R.id.core_media_text_size_warning)

        normalLayout.setOnClickListener(::onModeClick)

        normalWarningLayout.setOnClickListener(::onCancelPlayClick)
        findViewById<View>(R.id.core_media_btn_continue_play_warning)
                .setOnClickListener(::onContinuePlayClick)

        findViewById<View>(R.id.core_media_btn_retry)
                .setOnClickListener(::retryClick)

        findViewById<View>(R.id.core_media_iv_back)
                .setOnClickListener(::onBackClick)

        menuButton.setOnClickListener(::moreClick)

        seekBar.setOnSeekBarChangeListener(this)

        isClickable = true

        uiState = PlayerStates.preparing()
    }

    /**
     * Same body as the single-argument constructor; keep the three in step.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.core_media_layout_controller, this, true)

        loadingView = findViewById(R.id.core_media_loading)
        normalLayout = findViewById(R.id.core_layout_media_controller_normal)
        normalErrorLayout = findViewById(R.id.core_layout_media_controller_error)
        normalWarningLayout = findViewById(R.id.core_layout_media_controller_warning)
        playButton = findViewById(R.id.core_media_btn_play)
        mediaInfoLayout = findViewById(R.id.core_media_layout_info)
        durationView = findViewById(R.id.core_media_text_duration)
        sizeView = findViewById(R.id.core_media_text_size)

        controllerNormalLayout = findViewById(R.id.core_media_layout_controller_normal)
        currentTimeView = findViewById(R.id.core_media_text_current_time)
        seekBar = findViewById(R.id.core_media_seek_bar_normal)
        seekBar.setKeepScreenOn(true)
        durationViewInController = findViewById(R.id.core_media_text_duration_controller)
        fullScreenButton = findViewById(R.id.core_media_btn_fullscreen)
        seekBarMin = findViewById(R.id.core_media_seek_bar_min)
        seekBarMin.setKeepScreenOn(true)
        voiceButton = findViewById(R.id.core_media_btn_voice)
        thumbView = findViewById(R.id.core_media_iv_thumb)
        menuLayout = findViewById(R.id.core_media_layout_navigation)
        definitionText = findViewById(R.id.core_media_text_definition)
        menuButton = findViewById(R.id.core_media_iv_more)
        definitionsLayout = findViewById(R.id.core_media_layout_definitions)
        playButton.setOnClickListener(::playPauseClick)
        voiceButton.setOnClickListener(::voiceClick)
        fullScreenButton.setOnClickListener(::fullScreenClick)
        definitionText.setOnClickListener(::showDefinitions)
        definitionsLayout.setOnClickListener(::hideDefinitions)

        // 流量提醒相关 布局
        mediaDurationWarningView = findViewById(R.id.core_media_text_duration_warning)
        sizeWarningView = findViewById(R.id.core_media_text_size_warning)

        normalLayout.setOnClickListener(::onModeClick)

        normalWarningLayout.setOnClickListener(::onCancelPlayClick)
        findViewById<View>(R.id.core_media_btn_continue_play_warning)
                .setOnClickListener(::onContinuePlayClick)

        findViewById<View>(R.id.core_media_btn_retry)
                .setOnClickListener(::retryClick)

        findViewById<View>(R.id.core_media_iv_back)
                .setOnClickListener(::onBackClick)

        menuButton.setOnClickListener(::moreClick)

        seekBar.setOnSeekBarChangeListener(this)

        isClickable = true

        uiState = PlayerStates.preparing()
    }

    /**
     * Passing this as the Handler.Callback sends every message to handleMessage on the main
     * thread. This is what lets the Timer thread ask for UI updates.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), this)
    }

    private val definitionsLayout: ViewGroup
    private val menuLayout: ViewGroup
    private val controllerNormalLayout: ViewGroup
    private val mediaInfoLayout: ViewGroup
    private val normalLayout: ViewGroup
    private val normalErrorLayout: ViewGroup
    private val normalWarningLayout: ViewGroup
    private val playButton: PlayerButton
    private val loadingView: ProgressBar
    private val seekBar: SeekBar
    private val currentTimeView: TextView
    private val durationViewInController: TextView
    private val seekBarMin: SeekBar
    private val thumbView: ImageView
    private val voiceButton: ImageView
    private val definitionText: TextView
    private val menuButton: ImageView
    private val durationView: TextView
    private val sizeView: TextView
    private val fullScreenButton: ImageView
    /**
     * Stays null until setImageLoader is called, and while it is null no thumbnail is loaded.
     */
    private var imageLoader: MediaImageLoader? = null

    private val mediaDurationWarningView: TextView
    private val sizeWarningView: TextView

    /**
     * Every use before setController throws UninitializedPropertyAccessException. That includes
     * updateUi in the paused, error and normal-mode branches, which call mController or
     * playListener with mController.getPlayer().
     */
    private lateinit var mController: PlayerController

    /**
     * Becomes true when the player first reports started (onPlayStarted). Until then onPlayStart
     * and onPlayStop do nothing, and togglePlay takes the start-from-scratch path.
     */
    private var prepared: Boolean = false
    /**
     * True between onPlayStart and onPlayStop. It picks the play or pause icon and the auto-hide
     * in normal mode, and it is copied into eagerPlaying before a full-screen or definition
     * switch.
     */
    private var playing: Boolean = false
    /**
     * True while the user drags the normal seek bar; updateProgress then leaves both bars alone so
     * the thumb does not jump under the finger.
     */
    private var tracking: Boolean = false
    /**
     * Playback position in ms from mController.getCurrentPosition(). restorePlayback seeks to it
     * once and then sets it back to DEFAULT_POSITION.
     */
    private var savedPosition: Int = DEFAULT_POSITION
    /**
     * When true, the next onPlayStarted resumes playback through restorePlayback instead of
     * showing the prepared screen. It is cleared at the end of that call.
     */
    private var eagerPlaying = false
    private var uiState = PlayerStates.idle()
    /**
     * Prevents a second normal/mini transition from starting while one is running; the animation
     * listener clears it.
     */
    private var animating = false
    /**
     * Set when a new definition is requested, so onPlayStarted keeps the current uiState instead
     * of falling back to prepared.
     */
    private var definitionSwitching = false
    /**
     * Stays false from the end of a drag until onSeekComplete. This stops timer ticks from pulling
     * the bar back to the pre-seek position while the seek is still loading.
     */
    private var progressEnabled = true

    private var playListener: PlayListener? = null
    private var menuListener: MenuClickListener? = null
    private var clickInterceptor: OnClickInterceptor? = null

    /**
     * A single lazily created instance is used because removeCallbacks only removes the exact
     * Runnable object that was posted.
     */
    private val mFadeToMiniRunnable: Runnable by lazy {
        Runnable {
            animateToMini()
        }
    }

    /**
     * 缓存之前的播放模式，用来恢复播放样式
     */
    private var stateBeforeFullScreen = DEFAULT_POSITION

    /**
     * Loaded into thumbView only from updateUi, in the prepared and preparing states.
     */
    private var thumbUrl: String? = null

    /**
     * Definition codes that get a button; any code from the video info whose lowercase form is not
     * listed here is skipped.
     */
    private val definitionKeys = arrayListOf("sd", "hd", "shd")

    /**
     * At most one Timer is kept; startProgressTimer cancels the previous one before making a new
     * one.
     */
    private var progressTimer: Timer? = null

    // The arch view extensions, in the call form this class uses.
    private fun show(view: View) = view.show()
    private fun hide(view: View) = view.hide()
    private fun gone(view: View) = view.gone()

    /**
     * Returns true for every code, including unknown ones, so the message counts as handled.
     * SET_STATE_VIDEO_INFO needs a TVK_NetVideoInfo in obj, or the cast throws. Seek-complete
     * reads the position from the controller when the message is handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            SET_STATE_MESSAGE -> onPlayReady()
            SET_STATE_PLAYING -> onPlayStarted()
            SET_STATE_COMPLETE -> onPlaybackComplete()
            SET_STATE_PAUSED -> onPauseRequest()
            SET_STATE_VIDEO_INFO -> onVideoInfo(msg.obj as TVK_NetVideoInfo)
            SET_STATE_PROGRESS -> updateProgress()
            SET_STATE_SEEK_COMPLETE -> onSeekComplete(mController.getCurrentPosition())
        }
        return true
    }

    override fun setState(what: Int, obj: Any?) {
        // Clears queued messages of the same kind first, so only the newest request of that kind
        // gets handled; queued messages of other kinds stay. The fade-to-mini runnable is posted
        // through the view, not this handler, so it stays.
        this.mHandler.removeMessages(what)

        // obtainMessage takes a Message from the pool with mHandler already set as its target, so
        // sendToTarget queues it on the main looper.
        this.mHandler.obtainMessage().apply {
            this.what = what
            this.obj = obj

            this.sendToTarget()
        }
    }

    /**
     * Jumps straight to a state without touching the flags; for example, normalMode with playing
     * false shows the pause icon and schedules no auto-hide.
     */
    override fun setUIState(uiState: Int) {
        this.uiState = uiState
        updateUi()
    }

    /**
     * Clears every playback flag and shows the idle screen. The progress timer, pending fade
     * runnable and handler messages are left alone; onPlaybackComplete stops the timer itself.
     */
    override fun reset() {
        playing = false
        prepared = false
        eagerPlaying = false
        definitionSwitching = false
        savedPosition = DEFAULT_POSITION
        animating = false
        uiState = PlayerStates.idle()

        this.stateBeforeFullScreen = DEFAULT_POSITION
        this.tracking = false
        this.progressEnabled = true

        updateUi()
    }

    override fun getThumbView() = thumbView

    fun getDurationView() = durationView

    override fun setDuration(duration: Long) {
        // 同时设置全屏模式和正常的mode
        this.setDurationText(duration)
    }

    fun getSizeView() = sizeView

    override fun setSize(size: Long) {
        this.setSizeText(size)
    }

    override fun setEagerPlaying(eagerPlaying: Boolean) {
        this.eagerPlaying = eagerPlaying
    }


    override fun setController(player: PlayerController) {
        this.mController = player
    }

    override fun setImageLoader(loader: MediaImageLoader) {
        this.imageLoader = loader
    }

    override fun setPlayListener(l: PlayListener) {
        this.playListener = l
    }

    override fun setThumb(imageUrl: String) {
        this.thumbUrl = imageUrl
    }

    override fun setMenuEnable(enable: Boolean) {
        if (enable) show(menuButton) else gone(menuButton)
    }

    override fun setMenuListener(l: MenuClickListener) {
        this.menuListener = l
    }

    override fun setOnClickInterceptor(interceptor: OnClickInterceptor) {
        this.clickInterceptor = interceptor
    }

    /**
     * true shows the voice-disabled icon and switches PlayerSdk into silent mode; false shows the
     * voice-enabled icon and turns silent mode off.
     */
    override fun setLoading(enable: Boolean) {
        this.voiceButton.setImageResource(if (enable) R.drawable.core_ic_media_voice_disable else R.drawable.core_ic_media_voice_enable)

        PlayerSdk.setSilentMode(enable)
    }

    override fun getUIState() = this.uiState

    /**
     * Saves the current screen, whether it was playing and the position, so that the next
     * onPlayStarted restores them. fullScreenClick and onBackClick call this after leaving full
     * screen, and the menu bar is hidden here.
     */
    override fun showControls() {
        this.stateBeforeFullScreen = this.uiState

        this.eagerPlaying = this.playing

        this.savedPosition = this.mController.getCurrentPosition()

        fullScreenButton.setImageResource(R.drawable.core_ic_media_fullscreen)
        hide(menuLayout)
    }

    /**
     * Goes through onPlayStart, so it has no effect until the player has reported started.
     */
    override fun hideControls() {
        onPlayStart()
    }

    /**
     * Goes through onPlayStop, so it has no effect until the player has reported started.
     */
    override fun showLoading() {
        onPlayStop()
    }

    /**
     * The timer is stopped first so no new ticks are queued. Cancelling an animation runs its
     * listener, which switches state and may post the fade runnable through updateUi. The two
     * removals that follow then drop that runnable and every pending message.
     */
    override fun hideLoading() {
        stopProgressTimer()
        cancelAnimations()
        removeCallbacks(mFadeToMiniRunnable)
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns true only when the definitions panel was open, and closes it as a side effect, so a
     * caller gets true once per opened panel.
     */
    override fun isControlsShowing(): Boolean {
        // 需要额外判断一下definitions layout 是否处于显示状态
        if (definitionsLayout.visibility == View.VISIBLE) {
            gone(this.definitionsLayout)
            return true
        }

        return false
    }

    /**
     * Shows the spinner and thumbnail while the player loads.
     */
    fun onPlayReady() {
        this.uiState = PlayerStates.preparing()
        updateUi()
    }

    /**
     * Example: a user in normal mode, playing, enters full screen; exitFullScreen saves
     * normalMode, eagerPlaying = true and the position. When the player reports started,
     * restorePlayback seeks and starts, and then the saved state is applied and cleared. If the
     * user was paused instead, eagerPlaying is false but the saved state skips prepared, so the
     * paused screen comes back.
     */
    fun onPlayStarted() {
        prepared = true

        if (eagerPlaying) {
            restorePlayback()
        } else {
            if (!definitionSwitching && stateBeforeFullScreen == DEFAULT_POSITION) {
                this.uiState = PlayerStates.prepared()
            }
        }

        // 恢复切换全屏之前缓存的界面状态
        if (this.stateBeforeFullScreen != DEFAULT_POSITION) {
            this.uiState = this.stateBeforeFullScreen

            this.stateBeforeFullScreen = DEFAULT_POSITION
        }
        updateUi()

        this.eagerPlaying = false
        this.definitionSwitching = false
    }


    fun onVideoInfo(info: TVK_NetVideoInfo) {
        this.applyVideoInfo(info)
    }

    /**
     * Saves the position before stopping, then shows the error layout. Because prepared stays
     * true, the retry button resumes from that position through restorePlayback.
     */
    fun onPauseRequest() {
        savedPosition = mController.getCurrentPosition()
        mController.stop()

        this.uiState = PlayerStates.error()
        updateUi()
    }

    /**
     * Turns timer updates back on after a drag and refreshes at once instead of waiting up to a
     * second for the next tick.
     */
    fun onSeekComplete(position: Int) {
        // 拖动加载完成
        progressEnabled = true
        updateProgress()
    }

    /**
     * reset() clears prepared, so the next play tap goes through togglePlay's start path. The
     * prepared state set right after overrides reset's idle screen, showing the play button and
     * thumbnail.
     */
    fun onPlaybackComplete() {
        reset()
        stopProgressTimer()
        this.uiState = PlayerStates.prepared()
        updateUi()

        mController.stop()

        playListener?.onComplete(mController.getPlayer())
    }

    /**
     * 显示流量提醒的相关布局
     */
    fun showTrafficWarning() {
        // The warning ends either in onCancelPlayClick (back to prepared) or in
        // onContinuePlayClick (playback).
        uiState = PlayerStates.trafficWarning()
        updateUi()
    }

    /**
     * 进入全屏时更新按钮图标并显示导航栏
     */
    fun exitFullScreen() {
        // Saves state the same way as showControls, so that the restart caused by the screen
        // switch resumes at the same screen and position.
        this.eagerPlaying = playing

        this@ControllerView.stateBeforeFullScreen = this@ControllerView.uiState

        this@ControllerView.savedPosition = this@ControllerView.mController.getCurrentPosition()

        this.fullScreenButton.setImageResource(R.drawable.core_ic_media_small_screen)
        show(this.menuLayout)
    }

    /**
     * The interceptor gets the first chance to consume the tap. A prepared controller is paused.
     * Otherwise, on a connected non-Wi-Fi network with PlayerSdk.loggingEnabled set, the traffic
     * warning is shown, unless UserPrefs.isKingCard() is true, in which case playback starts and
     * the toast appears only while analyticsEnabled is still set.
     */
    private fun playPauseClick(view: View) {
        if (clickInterceptor?.onClickIntercept(view) == true) {
            return
        }

        if (mController.isPrepared()) {
            pausePlayback()
        } else {
            if (HdSupportChecker.isNetworkConnected(context)
                    && !HdSupportChecker.isWifi(context)
                    && PlayerSdk.loggingEnabled
            ) {
                // The toast is shown once, because analyticsEnabled is cleared right after showing
                // it.
                if (UserPrefs.isKingCard()) {
                    if (PlayerSdk.analyticsEnabled) {
                        Toast.makeText(getApplicationContext(), R.string.core_media_king_card_tip, Toast.LENGTH_SHORT).show()

                        PlayerSdk.analyticsEnabled = false
                    }

                    // 继续播放
                    togglePlay()
                    return
                }

                // 显示额外的提示信息
                this.showTrafficWarning()
            } else {
                togglePlay()
            }
        }
    }

    /**
     * Clearing loggingEnabled makes later taps in playPauseClick skip the network check and play
     * straight away while the flag stays false.
     */
    private fun onContinuePlayClick(view: View) {
        // 继续播放
        this.togglePlay()
        PlayerSdk.loggingEnabled = false
    }

    private fun onCancelPlayClick(view: View) {
        this.uiState = PlayerStates.prepared()
        this.updateUi()
    }

    /**
     * Only normal and mini mode switch; the animating guard inside each animation drops taps made
     * during a transition.
     */
    private fun onModeClick(view: View) {
        if (uiState == PlayerStates.normalMode()) {
            animateToMini()
        } else if (uiState == PlayerStates.miniMode()) {
            animateToNormal()
        }
    }


    // 重试播放
    private fun retryClick(view: View) {
        togglePlay()
    }

    /**
     * The mode is read back after toggling, so the branch follows the controller's resulting
     * state. exitFullScreen runs after entering full screen, and showControls after leaving it.
     */
    private fun fullScreenClick(view: View) {
        this.mController.setFullScreen(!this.mController.isFullScreen())

        if (this.mController.isFullScreen()) {
            this.exitFullScreen()
        } else {
            this.showControls()
        }
    }

    /**
     * Example: silent mode on leads to gain 1.0f and setLoading(false), so the enabled icon shows
     * and silent mode turns off. Audio focus is requested only while playing. The opposite tap
     * sets gain 0.0f and silent mode on.
     */
    private fun voiceClick(view: View) {
        this.mController.setAudioGainRatio(if (PlayerSdk.isSilentMode()) 1.0f else 0.0f)

        this.setLoading(!PlayerSdk.isSilentMode())
        if (this.playing) {
            requestAudioFocus()
        }
    }

    private fun moreClick(view: View) {
        this.menuListener?.onMenuClick(view)
    }

    /**
     * Leaves full screen whatever the current mode is, then saves state as fullScreenClick does.
     */
    private fun onBackClick(view: View) {
        this.mController.setFullScreen(false)
        this.showControls()
    }

    /**
     * currentDefinition is set before the buttons are built because buildDefinitionButtons
     * compares each option with it to mark the selected one.
     */
    private fun applyVideoInfo(info: TVK_NetVideoInfo) {
        this.setDurationText(info.getDuration().toLong())
        this.setSizeText(info.getFileSize().toLong())

        this.currentDefinition = info.getCurDefinition()

        // The label is the first space-separated word, set only when the name has at least two
        // words; for example "HD 720P" gives "HD", and a one-word name keeps the previous label.
        info.getCurDefinition().getmDefnName()
                .split(" ")
                .also {
                    if (it.size > 1) {
                        definitionText.text = it[0]
                    }
                }

        buildDefinitionButtons(info)
    }

    /**
     * The seek uses the saved position once and then clears it, so a later resume does not jump
     * back. onPlayStart only updates the UI when prepared is true.
     */
    private fun restorePlayback() {
        if (savedPosition != DEFAULT_POSITION) {
            mController.seekTo(savedPosition)
            savedPosition = DEFAULT_POSITION
        }
        mController.start()

        onPlayStart()
    }

    private fun pausePlayback() {
        mController.pause()
        onPlayStop()
    }

    /**
     * Before the first start, eagerPlaying is set and the spinner shown. When the player reports
     * started, onPlayStarted sees eagerPlaying and runs restorePlayback, which calls start again
     * and switches to normal mode with the timer running.
     */
    private fun togglePlay() {
        if (prepared) {
            restorePlayback()
        } else {
            eagerPlaying = true
            mController.start()
            onPlayReady()
        }
    }

    /**
     * Compared by equality with the DefnInfo objects from the latest video info, both for button
     * selection and in onDefinitionClick.
     */
    private var currentDefinition: TVK_NetVideoInfo.DefnInfo? = null

    /**
     * duration is in seconds: the same value goes to formatDuration, which updateProgress also
     * feeds with seconds. The seek bars work in ms, so for example 95 s sets both maxima to 95000.
     */
    private fun setDurationText(duration: Long) {
        val text = formatDuration(duration)
        this.durationView.text = text
        this.durationViewInController.text = text

        // 设置流量播放提醒中的 duration 时长
        this.mediaDurationWarningView.text = text

        val durationInMillis = (duration * 1000).toInt()
        this.seekBar.max = durationInMillis
        this.seekBarMin.max = durationInMillis
    }

    private fun setSizeText(size: Long) {
        val value = formatFileSize(size)
        this.sizeView.text = value
        // 设置流量播放提醒中的 文件大小
        this.sizeWarningView.text = value
    }

    /**
     * Rebuilds the buttons from scratch on each video info. For example, codes sd, hd, fhd and shd
     * give three buttons (sd, hd, shd), with fhd skipped. Each button's tag holds its DefnInfo,
     * which onDefinitionClick reads back.
     */
    private fun buildDefinitionButtons(info: TVK_NetVideoInfo) {
        this.definitionsLayout.removeAllViews()

        var newDefinitionList = info.getDefinitionList()

        newDefinitionList.asSequence()
                .filter {
                    // 清除多余的清晰度
                    definitionKeys.contains(it.getmDefn().lowercase())
                }.forEachIndexed { index, defnInfo ->
                    val definition = TextView(context).apply {
                        minWidth = DensityUtils.dpToPx(80)
                        minHeight = DensityUtils.dpToPx(30)
                        textSize = 18F
                        textColor = Color.WHITE

                        gravity = Gravity.CENTER
                        // Button text is the first word of the display name, and a one-word name
                        // is used whole.
                        defnInfo.getmDefnName().split(" ").also {
                            if (it.isNotEmpty()) {
                                text = it[0]
                            }
                        }
                    }

                    val params = ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
                    // The margin goes only between buttons, so the first one sits flush with the
                    // layout's edge.
                    if (index != 0) {
                        params.leftMargin = DensityUtils.dpToPx(27)
                    }

                    // 视频清晰度界面选择背景
                    definition.setBackgroundResource(R.drawable.core_media_definition_background)

                    this.definitionsLayout.addView(definition, params)

                    definition.tag = defnInfo
                    definition.setOnClickListener(::onDefinitionClick)
                    definition.isSelected = defnInfo == this.currentDefinition
                }
    }

    /**
     * A different definition saves the playing flag for the restart and sets definitionSwitching
     * so onPlayStarted keeps the current screen. It then asks the controller to switch by code.
     * Tapping the current definition only closes the panel. In both cases the selection marks are
     * refreshed against currentDefinition.
     */
    private fun onDefinitionClick(view: View) {
        val definition = view.tag as TVK_NetVideoInfo.DefnInfo
        val changed = definition != this.currentDefinition
        if (changed) {
            // 重新设置需要播放的视频链接
            this.eagerPlaying = this.playing

            this.definitionSwitching = true
            this.mController.switchDefinition(definition.getmDefn())

            this.currentDefinition = definition

            definition.getmDefnName().split(" ").also {
                if (it.size > 1) {
                    this.definitionText.text = it[0]
                }
            }
        }

        hideDefinitions(this.definitionsLayout)

        for (index in 0 until this.definitionsLayout.childCount) {
            val child = this.definitionsLayout.getChildAt(index)
            child.isSelected = child.tag == this.currentDefinition
        }
    }

    /**
     * The parameter only fits the click-listener signature; it is not read.
     */
    private fun showDefinitions(view: View) {
        show(definitionsLayout)
    }

    /**
     * The parameter only fits the click-listener signature; it is not read.
     */
    private fun hideDefinitions(view: View) {
        gone(definitionsLayout)
    }

    /**
     * Progress and max are in ms, and the buffered part is a percent of max; for example, max
     * 95000 at 40% gives a secondary progress of 38000. Only visible views are updated, and the
     * time text shows whole seconds.
     */
    private fun updateProgress() {
        val currentPosition = mController.getCurrentPosition()
        val percent = mController.getBufferPercent()

        if (this.seekBar.visibility == View.VISIBLE) {
            if (!this.tracking && this.progressEnabled) {
                this.seekBar.progress = currentPosition
                this.seekBar.secondaryProgress = (this.seekBar.max * percent / 100.0F).toInt()
            }
        }
        if (this.seekBarMin.visibility == View.VISIBLE) {
            if (!this.tracking && this.progressEnabled) {
                this.seekBarMin.progress = currentPosition
                this.seekBarMin.secondaryProgress = (this.seekBarMin.max * percent / 100.0F).toInt()
            }
        }

        if (this.currentTimeView.visibility == View.VISIBLE) {
            this.currentTimeView.text = formatDuration((currentPosition / 1000L))
        }
    }

    /**
     * The task runs on the Timer's own thread, first at once and then every 1000 ms. It only posts
     * through setState, which keeps at most one progress tick queued.
     */
    private fun startProgressTimer() {
        progressTimer?.cancel()
        progressTimer = Timer()
        progressTimer?.apply {
            schedule(object : TimerTask() {
                override fun run() {
                    this@ControllerView.setState(SET_STATE_PROGRESS, null)
                }
            }, 0L, 1000L)
        }
    }

    private fun stopProgressTimer() {
        progressTimer?.cancel()
        progressTimer = null
    }

    /**
     * Does nothing until the player has reported started. Otherwise it starts the ticks, sets
     * normal mode and asks for audio focus.
     */
    private fun onPlayStart() {
        if (prepared) {
            startProgressTimer()
            playing = true
            uiState = PlayerStates.normalMode()
            updateUi()
            requestAudioFocus()
        }
    }

    /**
     * Does nothing until the player has reported started. Otherwise it stops the ticks and shows
     * the paused screen.
     */
    private fun onPlayStop() {
        if (prepared) {
            stopProgressTimer()
            playing = false
            uiState = PlayerStates.paused()
            updateUi()
        }
    }

    /**
     * Maps uiState to view visibility, the main place visibility is decided; codes not listed
     * below change nothing. Listeners get onPause, onError or onPlay on every call in those
     * states, not only when the state changes.
     */
    private fun updateUi() {
        if (uiState == PlayerStates.preparing()) {
            Logger.info("UIState = " + uiState + " , 准备中")

            show(loadingView)

            hide(normalWarningLayout)

            hide(normalLayout)

            hide(definitionsLayout)

            hide(normalErrorLayout)

            show(thumbView)

            removeCallbacks(mFadeToMiniRunnable)
        } else if (uiState == PlayerStates.idle() || uiState == PlayerStates.prepared()) {
            if (uiState == PlayerStates.idle()) {
                Logger.info("UIState = " + uiState + " , 缺省状态")
            } else {
                Logger.info("UIState = " + uiState + " , 准备完成")
            }

            hide(loadingView)

            show(normalLayout)

            hide(normalErrorLayout)

            hide(normalWarningLayout)

            show(mediaInfoLayout)

            hide(controllerNormalLayout)

            hide(seekBarMin)

            show(playButton)

            show(thumbView)

            playButton.setPausing()

            removeCallbacks(mFadeToMiniRunnable)
        } else if (uiState == PlayerStates.paused()) {
            Logger.info("UIState = " + uiState + " , 暂停")
            hide(loadingView)

            hide(normalWarningLayout)

            show(normalLayout)

            hide(mediaInfoLayout)

            hide(definitionsLayout)

            hide(normalErrorLayout)

            hide(mediaInfoLayout)

            hide(thumbView)

            playButton.setPausing()

            removeCallbacks(mFadeToMiniRunnable)

            playListener?.onPause(mController.getPlayer())
        } else if (uiState == PlayerStates.error()) {
            Logger.info("UIState = " + uiState + " , 错误")
            hide(loadingView)

            hide(normalWarningLayout)

            hide(normalLayout)

            hide(definitionsLayout)

            show(this.thumbView)

            show(normalErrorLayout)

            removeCallbacks(mFadeToMiniRunnable)

            playListener?.onError(mController.getPlayer())
        } else if (uiState == PlayerStates.trafficWarning()) {
            Logger.info("UIState = " + uiState + " , 流量警告")
            hide(loadingView)

            show(normalWarningLayout)

            hide(normalLayout)

            hide(definitionsLayout)

            hide(thumbView)

            hide(normalErrorLayout)

            removeCallbacks(mFadeToMiniRunnable)
        } else if (uiState == PlayerStates.miniMode()) {
            Logger.info("UIState = " + uiState + " , 迷你模式")
            hide(loadingView)

            show(normalLayout)

            hide(mediaInfoLayout)

            hide(normalErrorLayout)

            hide(normalWarningLayout)

            hide(controllerNormalLayout)

            show(seekBarMin)

            hide(playButton)

            hide(thumbView)

            hide(menuLayout)
        } else if (uiState == PlayerStates.normalMode()) {
            hide(loadingView)

            show(normalLayout)

            hide(mediaInfoLayout)

            hide(normalErrorLayout)

            hide(normalWarningLayout)

            show(controllerNormalLayout)

            hide(seekBarMin)

            show(playButton)

            hide(thumbView)

            if (mController.isFullScreen()) {
                show(menuLayout)
            } else hide(menuLayout)

            if (playing) {
                Logger.info("UIState = " + uiState + " , 正常模式-播放中")
                playButton.setPlaying()
                scheduleAutoHide()

                playListener?.onPlay(mController.getPlayer())
            } else {
                Logger.info("UIState = " + uiState + " , 正常模式-暂停")
                playButton.setPausing()
                removeCallbacks(mFadeToMiniRunnable)
                playListener?.onPause(mController.getPlayer())
            }
        }

        // The thumbnail is requested again on each call in these two states while thumbView is
        // visible and a URL is set.
        if (uiState == PlayerStates.prepared() || uiState == PlayerStates.preparing()) {
            if (getThumbView().visibility == View.VISIBLE && null != this.thumbUrl) {
                imageLoader?.onMediaImageLoad(this.thumbView, this.thumbUrl!!)
            }
        }
    }

    /**
     * All fades take 200 ms. The listener sits on the mini bar's fade, so the state switch happens
     * when that fade ends or is cancelled. All alphas are then reset to 1 because updateUi has
     * taken over visibility.
     */
    private fun animateToNormal() {
        if (animating) {
            return
        }
        animating = true

        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                this@ControllerView.uiState = PlayerStates.normalMode()
                this@ControllerView.updateUi()
                this@ControllerView.animating = false
                this@ControllerView.menuLayout.alpha = 1.0F
                this@ControllerView.controllerNormalLayout.alpha = 1.0F
                this@ControllerView.playButton.alpha = 1.0F
                this@ControllerView.seekBarMin.alpha = 1.0F
            }

            override fun onAnimationCancel(animation: Animator?) {
                onAnimationEnd(animation)
            }
        }

        if (mController.isFullScreen()) {
            show(this.menuLayout)
            this.menuLayout.alpha = 0.0f
            this.menuLayout.animate()
                    .alpha(1.0f)
                    .setDuration(200)
                    .start()
        }

        show(this.controllerNormalLayout)
        this.controllerNormalLayout.alpha = 0.0f
        this.controllerNormalLayout.animate()
                .alpha(1.0f)
                .setDuration(200)
                .start()

        show(this.playButton)
        this.playButton.alpha = 0.0f
        this.playButton.animate()
                .alpha(1.0f)
                .setDuration(200)
                .start()

        this.seekBarMin.animate()
                .alpha(0.0f)
                .setDuration(200)
                .setListener(listener)
                .start()
    }


    /**
     * The pending auto-fade is removed first so it cannot start this transition again while it is
     * running.
     */
    private fun animateToMini() {
        if (animating) {
            return
        }
        animating = true
        removeCallbacks(mFadeToMiniRunnable)

        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                this@ControllerView.uiState = PlayerStates.miniMode()
                this@ControllerView.updateUi()
                this@ControllerView.animating = false
                this@ControllerView.menuLayout.alpha = 1.0F
                this@ControllerView.controllerNormalLayout.alpha = 1.0F
                this@ControllerView.playButton.alpha = 1.0F
                this@ControllerView.seekBarMin.alpha = 1.0F
            }

            override fun onAnimationCancel(animation: Animator?) {
                onAnimationEnd(animation)
            }
        }

        if (this.mController.isFullScreen()) {
            this.menuLayout.animate()
                    .alpha(0.0f)
                    .setDuration(200)
                    .start()
        }

        this.controllerNormalLayout.animate()
                .alpha(0.0f)
                .setDuration(200)
                .start()

        this.playButton.animate()
                .alpha(0.0f)
                .setDuration(200)
                .start()

        show(this.seekBarMin)
        this.seekBarMin.alpha = 0.0f
        this.seekBarMin.animate()
                .alpha(1.0f)
                .setDuration(200)
                .setListener(listener)
                .start()
    }

    /**
     * 取消所有的动画
     */
    private fun cancelAnimations() {
        this.menuLayout.animate().cancel()
        this.controllerNormalLayout.animate().cancel()
        // Cancelling the mini bar's animator runs its listener's onAnimationCancel, which
        // completes the pending state switch; the play button's fade is not cancelled here.
        this.seekBarMin.animate().cancel()
    }

    /**
     * Each call restarts the countdown; with the dev flag off, it only clears a pending fade.
     */
    private fun scheduleAutoHide() {
        removeCallbacks(mFadeToMiniRunnable)
        if (DevConfigs.isAutoMiniMode()) {
            postDelayed(mFadeToMiniRunnable, AUTO_MINI_MODE_DURATION_IN_MILLIS)
        }
    }

    /**
     * No focus is requested in silent mode, and a request is made only when AudioManager reports
     * music already active.
     */
    private fun requestAudioFocus() {
        if (PlayerSdk.isSilentMode()) {
            return
        }

        val audioManager = context.getSystemService("audio") as? AudioManager
        if (audioManager != null && audioManager.isMusicActive) {
            audioManager.requestAudioFocus(null, 3, 2)
        }
    }

    /**
     * Only user drags update the time text here, converting ms to whole seconds; for example,
     * 65400 gives 65. Programmatic updates are written by updateProgress.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            this.currentTimeView.text = formatDuration((progress / 1000L))
        }
    }

    /**
     * The pending auto-fade is removed so mini mode cannot hide the bar during a drag.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        this.tracking = true
        removeCallbacks(mFadeToMiniRunnable)
    }

    /**
     * Progress updates stay off until SET_STATE_SEEK_COMPLETE calls onSeekComplete.
     * restorePlayback also seeks to savedPosition first if one is stored, then starts playback
     * and, once prepared, switches to normal mode; the final updateUi runs whether or not that
     * happened.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        Logger.info("停止拖动:progress = ${seekBar.progress}")

        this.tracking = false
        this.progressEnabled = false

        // 拖动完成才能进行拖动进度的更新操作
        this.mController.seekTo(seekBar.progress)

        // 即使拖动也需要改变播放成可播放状态
        this.restorePlayback()

        updateUi()
    }
}
