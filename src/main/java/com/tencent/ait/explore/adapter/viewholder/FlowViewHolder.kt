/*
 * Binds one flow row: a thumbnail, a title, and a follow button whose look depends on the flow's
 * follow state. The follow button's click is registered in init so the base holder reports it.
 * bindData draws the whole row. The adapter can call updateFollowState on its own to refresh just
 * the button and progress bar.
 */
package com.tencent.ait.explore.adapter.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.DensityUtils.dpToPx
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholderWithCorners
import com.tencent.ait.explore.R
import com.tencent.ait.explore.data.ExploreFlow

class FlowViewHolder(itemView: View) : ClickableViewHolder<ExploreFlow>(itemView) {
    init {
        bindClickListener(R.id.explore_btn_follow)
    }

    override fun bindData(context: Context, position: Int, data: ExploreFlow) {
        // With an image, the small version loads at 75x50 dp. Without one, any pending load is
        // cleared and the image emptied, so a reused holder never keeps the previous row's
        // picture.
        data.image?.let { image ->
            GlideApp.with(context).load(image.small)
                .crossFade()
                .placeholderWithCorners()
                .override(dpToPx(75), dpToPx(50))
                .into(itemView.findViewById<ImageView>(R.id.explore_iv))
        } ?: itemView.findViewById<ImageView>(R.id.explore_iv).let { iv ->
            GlideApp.with(context).clear(iv)
            iv.setImageDrawable(null)
        }

        itemView.findViewById<TextView>(R.id.explore_tv_title).text = data.title

        updateFollowState(data)
    }

    fun updateFollowState(data: ExploreFlow) {
        val btn = itemView.findViewById<TextView>(R.id.explore_btn_follow)
        // isFollowing is checked first, so while a request runs only the spinner shows; a flow
        // that is both following and followed still shows progress.
        if (data.isFollowing) {
            // show progress
            itemView.findViewById<ProgressBar>(R.id.explore_pb).show()
            btn.hide()
        } else if (data.isFollowed) {
            //show if followed.
            itemView.findViewById<ProgressBar>(R.id.explore_pb).hide()
            btn.apply {
                setText(R.string.explore_followed)
                setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_text_color_hint))
                show()
            }
        } else {
            //show follow
            itemView.findViewById<ProgressBar>(R.id.explore_pb).hide()
            btn.apply {
                setText(R.string.explore_follow)
                setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_text_color_blue))
                show()
            }
        }
    }
}
