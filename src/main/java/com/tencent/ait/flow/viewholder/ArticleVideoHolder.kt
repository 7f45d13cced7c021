/*
 * Shows an article's video in a 16:9 player inflated from a stub, and reports playback to
 * analytics. bind loads the thumbnail, duration and size into the player's controller and
 * registers this holder as its listener and click interceptor. A timing event begins when the play
 * button is tapped outside normal mode, and it ends on pause, completion or recycling. setCallback
 * must be called before bind for full-screen wiring to be set up, and bind must run before any
 * callback that reads mData.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewStub
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.hide
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.player.MediaPlayer
import com.tencent.ait.core.player.MediaPlayerHost
import com.tencent.ait.core.player.MenuClickListener
import com.tencent.ait.core.player.OnClickInterceptor
import com.tencent.ait.core.player.PlayListener
import com.tencent.ait.core.player.PlayerContainerHost
import com.tencent.ait.core.player.PlayerStates
import com.tencent.ait.core.stats.trackBeginEvent
import com.tencent.ait.core.stats.trackEndEvent
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.net.HdSupportChecker
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowVideo

open class ArticleVideoHolder(itemView: View)
    : ArticleViewHolder(itemView),
        OnClickInterceptor,
        MenuClickListener,
        PlayListener,
        MediaPlayerHost {

    private var callback: PlayerContainerHost? = null
    /**
     * Set only in bind. The menu, pause, complete, click and recycle handlers read it, so they
     * fail if called before the first bind.
     */
    private lateinit var mData: FlowArticle
    /**
     * Starts true and is cleared by the first onPlay. Each later bind passes false to
     * setEagerPlaying, so this holder's player stops eager play once it has played.
     */
    private var canEagerPlay: Boolean = true

    init {
        val flowStub: ViewStub = itemView.findViewById(R.id.flow_stub)
        flowStub.inflatedId = R.id.flow_card_media_container
        flowStub.layoutResource = R.layout.flow_layout_video_of_article
        flowStub.inflate()
        itemView.findViewById<View>(R.id.flow_tv_more_images).hide()
        itemView.findViewById<View>(R.id.flow_divider).apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).also { l ->
                l.topToBottom = R.id.flow_card_media_container
            }
        }
        val playerView = itemView.findViewById<MediaPlayer>(R.id.flow_media_player)
        val layoutParams = playerView.layoutParams
        layoutParams.width = getScreenWidth() - DensityUtils.dpToPx(15) * 2
        // Example: a 990 px wide player gets 990/16*9 = 556 px of height.
        layoutParams.height = ((layoutParams.width / 16f) * 9).toInt()
        playerView.layoutParams = layoutParams
        playerView.setMenuListener(this)
    }

    fun setCallback(callback: PlayerContainerHost?) {
        this.callback = callback
    }

    override fun onMenuClick(v: View) {
        callback?.onMediaMenuClick(v, mData)
    }

    override fun bind(
        context: Context,
        position: Int,
        data: FlowArticle
    ) {
        super.bind(context, position, data)
        this.mData = data
        val flowVideo = data.video
        // Without a video the player is not touched, so it keeps whatever the previous bind gave
        // it.
        if (null != flowVideo) {
            val playerView = itemView.findViewById<MediaPlayer>(R.id.flow_media_player)
            val playerController = playerView.getControllerView()
            GlideApp.with(context)
                .load(flowVideo.imageUrl)
                .centerCrop()
                .placeholder2()
                .crossFade()
                .into(playerController.getThumbView())
            playerController.setDuration(flowVideo.duration)
            playerController.setSize(
                getDefinitionSize(flowVideo))
            playerController.setUIState(PlayerStates.idle())
            playerView.setEagerPlaying(canEagerPlay)
            playerView.setPlayerListener(this)
            playerView.setOnClickInterceptor(this)
            // Preparation is delayed, so binding does not load the stream yet.
            playerView.setVideoId(
                flowVideo.id, flowVideo.startTime, isDelayToPrepare = true
            )
            // Full-screen support comes from the callback set at this point; a callback set after
            // bind has no effect on this player.
            callback?.apply {
                playerView.setFullScreenContainer(this.getFullScreenContainer())
                playerView.addFullScreenListener(this.getFullScreenListener())
            }
        }
    }

    override fun onRecycled() {
        super.onRecycled()
        val flowVideo = mData.video
        if (null != flowVideo) {
            // The timing event ends only for a player that got prepared, so an unplayed video does
            // not close a timer it never opened.
            if (itemView.findViewById<MediaPlayer>(R.id.flow_media_player).isPrepared()) {
                trackEndEvent(
                    getApplicationContext(),
                    "qqauto_vid_time",
                    "vid=${flowVideo.id}",
                    "status=1",
                    "op=2"
                )
            }
        }
        releasePlayer()
    }

    override fun onError(mp: MediaPlayer) {
    }

    /**
     * Stops playback and then the player; open so subclasses can change how the player is
     * released.
     */
    open fun releasePlayer() {
        itemView.findViewById<MediaPlayer>(R.id.flow_media_player).stopPlayback()
        itemView.findViewById<MediaPlayer>(R.id.flow_media_player).stop()
    }

    override fun onBackPressedSupport(): Boolean {
        return itemView.findViewById<MediaPlayer>(R.id.flow_media_player).handleBackPress()
    }

    override val mediaPlayer: MediaPlayer get() {
        return itemView.findViewById(R.id.flow_media_player)
    }

    /**
     * Picks the size of the "hd" definition on HD-capable devices and of "sd" on the rest,
     * ignoring case. If several entries match, the last one wins, and it returns 0 when nothing
     * matches or definitions is null. Example: [sd 10, hd 25] gives 25 on an HD device and 10
     * otherwise.
     */
    private fun getDefinitionSize(flowVideo: FlowVideo): Long {
        var size = 0L
        flowVideo.definitions?.apply {
            val isHdDevice = HdSupportChecker.isHdSupported(itemView.context)
            for (d in this) {
                val name = d.name
                when {
                    isHdDevice && name.equals("hd", true) ->
                        size = d.size
                    !isHdDevice && name.equals("sd", true) ->
                        size = d.size
                }
            }
        }
        return size
    }

    override fun onPlay(player: MediaPlayer) {
        callback?.onPlay(player)
        // Blocks eager play on later binds of this holder.
        canEagerPlay = false
    }

    /**
     * Logs a click with result 2 and ends the timer that onClickIntercept began.
     */
    override fun onPause(player: MediaPlayer) {
        val flowVideo = mData.video
        if (null != flowVideo) {
            trackKeyValueEvent(
                getApplicationContext(),
                "qqauto_vid_click",
                mapOf(
                    "vid" to flowVideo.id,
                    "op" to 2,
                    "result" to 2
                )
            )
            trackEndEvent(
                getApplicationContext(),
                "qqauto_vid_time",
                "vid=${flowVideo.id}",
                "status=1",
                "op=2"
            )
        }
    }

    /**
     * Logs a completed view and then ends the same timer as onPause.
     */
    override fun onComplete(player: MediaPlayer) {
        val flowVideo = mData.video
        if (null != flowVideo) {
            trackKeyValueEvent(
                getApplicationContext(),
                "qqauto_vid_time", mapOf(
                    "vid" to flowVideo.id,
                    "status" to 2,
                    "op" to 2
                )
            )
            trackEndEvent(
                getApplicationContext(),
                "qqauto_vid_time",
                "vid=${flowVideo.id}",
                "status=1",
                "op=2"
            )
        }
    }

    /**
     * Reacts only to the play button. Outside normal mode the tap counts as a new view and starts
     * the timer. The click event's result is 2 in normal mode and 1 otherwise. The method always
     * returns false.
     */
    override fun onClickIntercept(v: View): Boolean {
        if (v.id == R.id.core_media_btn_play) {
            val uiState = itemView.findViewById<MediaPlayer>(R.id.flow_media_player)
                .getControllerView().getUIState()
            val flowVideo = mData.video
            if (null != flowVideo) {
                if (uiState != PlayerStates.normalMode()) {
                    trackKeyValueEvent(
                        getApplicationContext(),
                        "qqauto_vid_view", mapOf(
                            "vid" to flowVideo.id,
                            "status" to 2,
                            "op" to 2
                        )
                    )
                    trackBeginEvent(
                        getApplicationContext(),
                        "qqauto_vid_time",
                        "vid=${flowVideo.id}",
                        "status=1",
                        "op=2"
                    )
                }
                trackKeyValueEvent(
                    getApplicationContext(),
                    "qqauto_vid_click", mapOf(
                        "vid" to flowVideo.id,
                        "status" to 2,
                        "op" to 2,
                        "result" to if (uiState == PlayerStates.normalMode()) {
                            2
                        } else { 1 }
                    )
                )
            }
        }
        return false
    }
}
