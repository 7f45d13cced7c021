/*
 * Video article card that applies the same topic-label layout changes as the image article card,
 * without the vertical bias, and reports playback statistics through the player callbacks. Tapping
 * play while the controller is not in normal mode begins a `qqauto_vid_time` timing event.
 * Pausing, completing or recycling the card ends that event. Every event carries `op` 4 when
 * `setFullScreen(true)` was called last and 3 otherwise. The callbacks read `mArticle`, so they
 * rely on `bind` having run first.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Guideline
import android.view.View
import android.widget.TextView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.thirdparty.text.ExpandableTextView
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.tencent.ait.core.player.MediaPlayer
import com.tencent.ait.core.player.MediaPlayerHost
import com.tencent.ait.core.player.MenuClickListener
import com.tencent.ait.core.player.OnClickInterceptor
import com.tencent.ait.core.player.PlayListener
import com.tencent.ait.core.player.PlayerStates
import com.tencent.ait.core.stats.trackBeginEvent
import com.tencent.ait.core.stats.trackEndEvent
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.reportArticleCardView

class VideoArticleViewHolder(itemView: View) : ArticleVideoHolder(itemView), OnClickInterceptor, MenuClickListener,
    PlayListener, MediaPlayerHost {

    private lateinit var mArticle: FlowArticle
    /**
     * Changed only through `setFullScreen`. It selects the `op` value (4 or 3) in the timing and
     * click events.
     */
    private var fullScreen: Boolean = false

    init {
        bindClickListener(R.id.flow_tv_source_topic)
        // Re-anchor the time label against the right guideline and the topic label
        val tvTime = itemView.findViewById<TextView>(R.id.flow_tv_time)
        val lpForTime = tvTime.layoutParams as ConstraintLayout.LayoutParams
        // -1 clears the constraint
        lpForTime.startToEnd = ConstraintLayout.LayoutParams.UNSET
        val guideline = itemView.findViewById<Guideline>(R.id.flow_guideline_right)
        lpForTime.endToEnd = guideline.id
        val tvTopic = itemView.findViewById<TextView>(R.id.flow_tv_source_topic)
        lpForTime.topToTop = tvTopic.id
        lpForTime.bottomToBottom = tvTopic.id
        // No vertical bias is set here, so the time label keeps ConstraintLayout's default of 0.5
        // and is centred on the topic label.
        tvTime.layoutParams = lpForTime

        tvTopic.show()

        // Place the description relative to the topic label
        val tvDesc = itemView.findViewById<ExpandableTextView>(R.id.flow_tv_desc)
        val lpForDesc = tvDesc.layoutParams as ConstraintLayout.LayoutParams
        lpForDesc.topToBottom = tvTopic.id
        tvDesc.layoutParams = lpForDesc
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }


    override fun bind(context: Context, position: Int, data: FlowArticle) {
        super.bind(context, position, data)
        // Kept for the player callbacks and for `reportArticle`, which read it later.
        mArticle = data
        val tvTopic = itemView.findViewById<TextView>(R.id.flow_tv_source_topic)
        tvTopic.text = context.getString(R.string.flow_article_topic_mask, data.parent.title)
        itemView.findViewById<TextView>(R.id.flow_tv_source_topic).requestLayout()
    }

    override fun hideTags() {
        val tvTags = itemView.findViewById<TextView>(R.id.flow_text_tags)
        tvTags.gone()
    }

    override fun reportArticle() {
        reportArticleCardView(mArticle.id, mArticle.parent.id, mArticle.type)
    }

    override fun onRecycled() {
        super.onRecycled()
        // An article without a video sends no event, but the player is still released below.
        val video = mArticle.video
        video?.let {
            val player = itemView.findViewById<MediaPlayer>(R.id.flow_media_player)
            // The end event is sent only when the player is prepared. Otherwise the card goes
            // straight to release.
            if (player.isPrepared()) {
                trackEndEvent(
                    getApplicationContext(),
                    "qqauto_vid_time",
                    "vid=${it.id}", "status=1", "op=${if (fullScreen) 4 else 3}"
                )
            }
        }
        // Runs after the prepared check, so the state is read before the player is released.
        releasePlayer()
    }

    /**
     * Ends the timing event with the same `status` and `op` values used when it began. This
     * happens on every pause, with no prepared check.
     */
    override fun onPause(player: MediaPlayer) {
        val video = mArticle.video
        video?.let {
            trackEndEvent(
                getApplicationContext(),
                "qqauto_vid_time",
                "vid=${it.id}", "status=1", "op=${if (fullScreen) 4 else 3}"
            )
        }
    }

    /**
     * On completion, a key-value event with `status` 2 and `op` 2 is sent first, and then the
     * timing event is ended as it is on pause.
     */
    override fun onComplete(player: MediaPlayer) {
        val video = mArticle.video
        video?.let {
            trackKeyValueEvent(
                getApplicationContext(),
                "qqauto_vid_time",
                mapOf("vid" to it.id, "status" to 2, "op" to 2)
            )
            trackEndEvent(
                getApplicationContext(),
                "qqauto_vid_time",
                "vid=${it.id}", "status=1", "op=${if (fullScreen) 4 else 3}"
            )
        }
    }

    /**
     * Example: full screen, play tapped, and the UI state is not normal mode. This sends
     * `qqauto_vid_view`, begins `qqauto_vid_time` with `op`=4, and then sends `qqauto_vid_click`
     * with `op` 4 and `result` 1. In normal mode only the click event is sent, with `result` 2.
     */
    override fun onClickIntercept(v: View): Boolean {
        if (v.id == R.id.core_media_btn_play) {
            val player = itemView.findViewById<MediaPlayer>(R.id.flow_media_player)
            val state = player.getControllerView().getUIState()
            // Without a video, the play tap sends no events at all.
            mArticle.video?.let {
                if (state != PlayerStates.normalMode()) {
                    trackKeyValueEvent(
                        getApplicationContext(),
                        "qqauto_vid_view",
                        mapOf("vid" to it.id, "status" to 2, "op" to 2)
                    )
                    trackBeginEvent(
                        getApplicationContext(),
                        "qqauto_vid_time",
                        "vid=${it.id}", "status=1", "op=${if (fullScreen) 4 else 3}"
                    )
                }
                trackKeyValueEvent(
                    getApplicationContext(),
                    "qqauto_vid_click",
                    mapOf(
                        "vid" to it.id,
                        "status" to 2,
                        "op" to if (fullScreen) 4 else 3,
                        "result" to if (state == PlayerStates.normalMode()) 2 else 1
                    )
                )
            }

        }
        // Returns false for every view, including the play button, after any events are sent.
        return false
    }

}
