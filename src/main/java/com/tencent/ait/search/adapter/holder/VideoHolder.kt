// An article of the results with a video: its text, the player (prepared when play is pressed), date and topic.
package com.tencent.ait.search.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.core.player.MediaPlayer
import com.tencent.ait.core.player.MediaPlayerHost
import com.tencent.ait.core.player.MenuClickListener
import com.tencent.ait.core.player.PlayListener
import com.tencent.ait.core.player.PlaybackListener
import com.tencent.ait.search.R
import com.tencent.ait.search.data.SearchResultArticle

/**
 * Binds an article row with a video and reports player events to the page's playback listener. The
 * listener is fetched anew through the lambda each time, so it may be null or may change.
 */
class VideoHolder(itemView: View, private val listener: () -> PlaybackListener?) : ClickableViewHolder<SearchResultArticle>(itemView),
        PlayListener, MenuClickListener, MediaPlayerHost {

    /**
     * Kept for menu clicks, which must name the article the row shows now.
     */
    private var mData: SearchResultArticle? = null

    /**
     * Looked up on every access, never cached.
     */
    override val mediaPlayer: MediaPlayer
        get() = itemView.findViewById(R.id.search_media_player)

    override fun bindData(context: Context, position: Int, data: SearchResultArticle) {
        mData = data
        itemView.findViewById<TextView>(R.id.search_tv_desc).text = highlight(context, data.desc, data.keywords)
        itemView.findViewById<TextView>(R.id.search_tv_time).text = data.time
        itemView.findViewById<TextView>(R.id.search_tv_source_topic).text = data.parent.title
        bindClickListener(R.id.search_tv_source_topic)
        // Without a video, only the text is bound. The adapter gives this holder only articles
        // that have a video.
        val video = data.video ?: return
        mediaPlayer.setThumb(video.image)
        mediaPlayer.setPlayerListener(this)
        mediaPlayer.setMenuListener(this)
        mediaPlayer.setVideoId(video.id, video.startSeconds, isDelayToPrepare = true)
        // If there is no listener yet, the full screen container and listener stay unset for this
        // bind.
        listener()?.let {
            mediaPlayer.setFullScreenContainer(it.getFullScreenContainer())
            mediaPlayer.addFullScreenListener(it.getFullScreenListener())
        }
    }

    /**
     * A holder leaving the window stops its player once the base detach has run.
     */
    override fun detach() {
        super.detach()
        mediaPlayer.stop()
    }

    override fun onMenuClick(view: View) {
        mData?.let { listener()?.onMediaMenuClick(view, it) }
    }

    override fun onPlay(player: MediaPlayer) {
        listener()?.onPlay(player)
    }

    /**
     * Pause, error and completion are not passed on to the listener.
     */
    override fun onPause(player: MediaPlayer) {
    }

    override fun onError(player: MediaPlayer) {
    }

    override fun onComplete(player: MediaPlayer) {
    }

    /**
     * Back presses go to the player first, and its answer is returned as it is.
     */
    override fun onBackPressedSupport(): Boolean = mediaPlayer.handleBackPress()
}
