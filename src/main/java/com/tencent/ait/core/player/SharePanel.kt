/*
 * Manages a full-window share overlay and a video container. Both are added lazily to the
 * activity's content view, and an existing view with the same id is reused. setShareCallback
 * stores the callback and tag, brings the overlay to the front and routes every share button and
 * the backdrop to click. click turns the button id into a Social target, a favorite or a copy-link
 * call, then hides the overlay; a tap on the backdrop only hides it. The shown flag lets a back
 * press close the overlay.
 */
package com.tencent.ait.core.player

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calradex.arch.app.BackPressListener
import com.calradex.arch.social.Social
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.tencent.ait.core.R
import org.jetbrains.anko.matchParent

open class SharePanel(activity: Activity) : BackPressListener {
    private val contentView: ViewGroup = activity.findViewById(android.R.id.content)
    /**
     * The container is first looked up by id, so panels on the same activity reuse one container.
     * Otherwise a full-size FrameLayout is added and given that id.
     */
    private val mContainer: ViewGroup by lazy {
        var container = contentView.findViewById<ViewGroup>(R.id.id_video_container)
        if (container == null) {
            container = FrameLayout(contentView.context)
            contentView.addView(container, ViewGroup.LayoutParams(matchParent, matchParent))
            container.id = R.id.id_video_container
        }
        container!!
    }
    /**
     * This uses the same find-or-inflate steps as mContainer. In both branches the layout is set
     * to gone on first access, so creating it never shows it.
     */
    private val mLayoutShare by lazy {
        var v = contentView.findViewById<ViewGroup>(R.id.id_layout_share)
        if (v == null) {
            v = LayoutInflater.from(contentView.context).inflate(R.layout
                    .core_layout_share_media, contentView, false) as ViewGroup
            v.id = R.id.id_layout_share
            contentView.addView(v, ViewGroup.LayoutParams(matchParent, matchParent))
        }
        v.gone()
        v!!
    }
    private var shareCallback: ShareCallback? = null
    /**
     * shown is true from setShareCallback until hide or a handled back press.
     */
    private var shown = false

    interface ShareCallback {
        fun onFavorite()

        fun onCopyLink()

        fun onShare(social: Social)
    }

    fun getVideoContainer() = mContainer

    /**
     * Each call replaces the callback and tag and binds new listeners, so calling it again reopens
     * the overlay. bringToFront keeps the overlay above the video container and any views added
     * later.
     */
    fun setShareCallback(callback: ShareCallback, tag: Any? = null) {
        this.shareCallback = callback
        shareTag = tag
        mLayoutShare.show()
        mLayoutShare.bringToFront()
        mLayoutShare.findViewById<View>(R.id.core_iwl_share_to_wechat).setOnClickListener(ShareClickListener(::click))
        mLayoutShare.findViewById<View>(R.id.core_iwl_share_to_timeline).setOnClickListener(ShareClickListener(::click))
        mLayoutShare.findViewById<View>(R.id.core_iwl_share_to_qq).setOnClickListener(ShareClickListener(::click))
        mLayoutShare.findViewById<View>(R.id.core_iwl_share_to_qzone).setOnClickListener(ShareClickListener(::click))
        mLayoutShare.findViewById<View>(R.id.core_iwl_share_to_weibo).setOnClickListener(ShareClickListener(::click))
        mLayoutShare.findViewById<View>(R.id.core_iwl_favorite).setOnClickListener(ShareClickListener(::click))
        mLayoutShare.findViewById<View>(R.id.core_iwl_copy_link).setOnClickListener(ShareClickListener(::click))
        // A tap on the overlay backdrop reaches click with the id id_layout_share and only hides
        // the overlay.
        mLayoutShare.setOnClickListener(ShareClickListener(::click))
        shown = true
    }

    fun hide() {
        mLayoutShare.gone()
        shown = false
    }

    /**
     * The tag keeps the value from the last setShareCallback call; hide does not clear it.
     */
    var shareTag: Any? = null
        private set

    fun setFavorite(favorite: Boolean) {
        // Reading mLayoutShare here inflates it, hidden, if needed. With ?. the state is left
        // unchanged when there is no favorite view.
        mLayoutShare.findViewById<View>(R.id.core_iwl_favorite)?.isSelected = favorite
    }

    /**
     * The back press is consumed only while the overlay is shown, and the overlay is hidden.
     * Otherwise this returns false so the press passes on.
     */
    override fun onBackPressedSupport(): Boolean {
        if (shown) {
            mLayoutShare.gone()
            shown = false
            return true
        }
        return false
    }

    /**
     * Each branch calls the callback, if one is set, before hide, so the panel is still marked
     * shown during the call. Example: tapping the QQ item calls onShare(Social.QQ), then hide().
     * An id that matches no branch does nothing.
     */
    private fun click(v: View) {
        val id = v.id
        when (id) {
            R.id.core_iwl_share_to_wechat -> {
                shareCallback?.onShare(Social.WECHAT)
                hide()
            }
            R.id.core_iwl_share_to_timeline -> {
                shareCallback?.onShare(Social.TIMELINE)
                hide()
            }
            R.id.core_iwl_share_to_qq -> {
                shareCallback?.onShare(Social.QQ)
                hide()
            }
            R.id.core_iwl_share_to_qzone -> {
                shareCallback?.onShare(Social.QZONE)
                hide()
            }
            R.id.core_iwl_share_to_weibo -> {
                shareCallback?.onShare(Social.WEIBO)
                hide()
            }
            R.id.core_iwl_favorite -> {
                shareCallback?.onFavorite()
                hide()
            }
            R.id.core_iwl_copy_link -> {
                shareCallback?.onCopyLink()
                hide()
            }
            R.id.id_layout_share -> hide()
        }
    }
}
