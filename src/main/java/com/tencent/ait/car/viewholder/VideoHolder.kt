/*
 * Shows an article card with an inline video player and reports video statistics. Construction
 * inflates the media layout into a stub, places the divider below it and sizes the player to 16:9
 * of the screen width less 15dp per side. bindData then loads the thumbnail, duration, file size
 * and callbacks. A play-button click begins a timed stats event, which onPause, onComplete or
 * detach ends. mData is lateinit, so bindData must run before any player callback, and listener
 * must be set before bindData for full-screen support to be wired.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.hide
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.car.data.CarArticleVideo
import com.tencent.ait.core.net.HdSupportChecker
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

internal open class VideoHolder(itemView: View) : ArticleViewHolder(itemView),
    OnClickInterceptor,
    MenuClickListener,
    PlayListener,
    MediaPlayerHost {

    var listener: PlayerContainerHost? = null

    /**
     * True until the first onPlay, which sets it to false; every later bindData passes the current
     * value to setEagerPlaying.
     */
    private var eagerPlaying = true
    private lateinit var mData: CarArticle

    init {
        // inflatedId gives the inflated view the container id that the divider constraint below
        // refers to, so inflation has to happen first.
        itemView.findViewById<ViewStub>(R.id.car_stub).apply {
            this.inflatedId = R.id.car_card_media_container
            this.layoutResource = R.layout.car_layout_video_of_article
            this.inflate()
        }
        // 隐藏更多图片
        itemView.findViewById<TextView>(R.id.car_tv_more_images).hide()

        // divider 约束到媒体容器
        itemView.findViewById<View>(R.id.car_divider).let {
            val lp = it.layoutParams as ConstraintLayout.LayoutParams
            lp.topToBottom = R.id.car_card_media_container
            it.layoutParams = lp
        }

        itemView.findViewById<MediaPlayer>(R.id.car_media_player).let {
            val lp = it.layoutParams
            val paddingLr = DensityUtils.dpToPx(15)
            lp.width = getScreenWidth() - paddingLr * 2
            // Width divided by 16 and multiplied by 9 gives a 16:9 box. On a 1080 px screen where
            // dpToPx(15) returns 45, the player is 990 wide and 556 high after truncation.
            lp.height = (lp.width / 16f * 9f).toInt()
            it.layoutParams = lp
            it.setMenuListener(this)
        }
    }

    override fun onMenuClick(v: View) {
        // Uses the article from the latest bindData; if this is called before any bind, the
        // lateinit mData throws.
        listener?.onMediaMenuClick(v, mData)
    }

    /**
     * Looked up on every access rather than cached.
     */
    override val mediaPlayer: MediaPlayer
        get() = itemView.findViewById(R.id.car_media_player)

    /**
     * Returns the size of the last definition named "hd" when the device supports HD, otherwise
     * the size of the last one named "sd", matching names case-insensitively. It returns 0 if
     * definitions is null or no name matches. For [sd 10, hd 30], the result is 30 with HD support
     * and 10 without.
     */
    private fun getDefinitionSize(video: CarArticleVideo): Long {
        var hdFileSize: Long = 0
        video.definitions?.let {
            val ctx = itemView.context
            val supportHdVideo = HdSupportChecker.isHdSupported(ctx)
            for (def in it) {
                val type = def.name
                if (supportHdVideo && type.equals("hd", true)) {
                    hdFileSize = def.size
                    continue
                }

                if (!supportHdVideo && type.equals("sd", true)) {
                    hdFileSize = def.size
                }
            }
        }
        return hdFileSize
    }

    override fun onPlay(player: MediaPlayer) {
        listener?.onPlay(player)
        this.eagerPlaying = false
    }

    override fun onPause(player: MediaPlayer) {
        // Ends the timed event begun in onClickIntercept, using the same vid, status and op
        // strings so the two calls pair up.
        mData.video?.let {
            trackKeyValueEvent(getApplicationContext(),
                "qqauto_vid_click",
                mapOf("vid" to it.id,
                "op" to 2,
                "car_serial" to mData.seriesId,
                "result" to 2))
            trackEndEvent(getApplicationContext(), "qqauto_vid_time", "vid=${it.id}", "status=1", "op=2")
        }
    }

    override fun onComplete(player: MediaPlayer) {
        mData.video?.let {
            trackKeyValueEvent(getApplicationContext(),
                    "qqauto_vid_time",
                    mapOf("vid" to it.id,
                            "status" to 2,
                            "op" to 2,
                            "car_serial" to mData.seriesId))
            trackEndEvent(getApplicationContext(), "qqauto_vid_time", "vid=${it.id}", "status=1", "op=2")
        }
    }

    override fun onClickIntercept(v: View): Boolean {
        // Only the play button is inspected, and this method returns false in every case.
        if (v.id == R.id.core_media_btn_play) {
            val player = itemView.findViewById<MediaPlayer>(R.id.car_media_player)
            val currentState = player.getControllerView().getUIState()
            val video = mData.video
            video?.apply {
                // The view event and the timed-event begin are logged only when the player is not
                // paused. Resuming from pause therefore keeps the timed event that is already
                // running instead of starting another one.
                if (currentState != PlayerStates.paused()) {
                    trackKeyValueEvent(getApplicationContext(),
                        "qqauto_vid_view",
                        mapOf("vid" to this.id,
                            "status" to 2,
                            "op" to 2,
                            "car_serial" to mData.seriesId))
                    trackBeginEvent(getApplicationContext(), "qqauto_vid_time", "vid=${this.id}", "status=1", "op=2")
                }

                // The click event's result is 2 when the click comes from the paused state and 1
                // otherwise.
                trackKeyValueEvent(getApplicationContext(),
                    "qqauto_vid_click",
                    mapOf("vid" to this.id,
                        "status" to 2,
                        "op" to 2,
                        "car_serial" to mData.seriesId,
                        "result" to (if (currentState == PlayerStates.paused()) 2 else 1)))
            }
        }
        return false
    }

    override fun onError(player: MediaPlayer) {
    }

    override fun bindData(context: Context, position: Int, data: CarArticle) {
        super.bindData(context, position, data)
        this.mData = data
        // Without a video, this bind leaves the player unconfigured.
        data.video?.let { video ->
            val player = itemView.findViewById<MediaPlayer>(R.id.car_media_player)
            player.getControllerView().apply {
                GlideApp.with(context)
                    .load(video.imageUrl)
                    .centerCrop()
                    .placeholder2()
                    .into(this.getThumbView())

                setDuration(video.duration)

                setSize(getDefinitionSize(video))
                // The UI state is reset to idle on every bind, so a recycled holder does not show
                // the previous video's state.
                setUIState(PlayerStates.idle())
            }
            player.setEagerPlaying(eagerPlaying)

            player.setPlayerListener(this)
            player.setOnClickInterceptor(this)
            player.setVideoId(video.id, video.startTime)

            // The full-screen container and listener are added only if listener was assigned
            // before this bind.
            listener?.let {
                player.setFullScreenContainer(it.getFullScreenContainer())
                player.addFullScreenListener(it.getFullScreenListener())
            }
        }
    }

    override fun detach() {
        super.detach()
        mData.video?.apply {
            // The timed event is ended only if the player reached the prepared state, while the
            // player is released regardless of its state.
            if (itemView.findViewById<MediaPlayer>(R.id.car_media_player).isPrepared()) {
                trackEndEvent(getApplicationContext(), "qqauto_vid_time", "vid=${this.id}", "status=1", "op=2")
            }
        }
        releasePlayer()
    }

    /**
     * Open so that subclasses can change how the player is released on detach.
     */
    open fun releasePlayer() {
        itemView.findViewById<MediaPlayer>(R.id.car_media_player).stopPlayback()
        itemView.findViewById<MediaPlayer>(R.id.car_media_player).stop()
    }

    override fun onBackPressedSupport(): Boolean {
        return itemView.findViewById<MediaPlayer>(R.id.car_media_player).handleBackPress()
    }

}
