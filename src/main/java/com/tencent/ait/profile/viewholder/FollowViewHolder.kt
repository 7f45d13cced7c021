/*
 * Binds one follow row: thumbnail, title, and a follow button whose look tracks the item's state.
 * The button click is registered in init. updateFollowButton runs on every bind and can also be
 * called on its own to refresh just the button.
 */
package com.tencent.ait.profile.viewholder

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
import com.tencent.ait.profile.R
import com.tencent.ait.profile.data.ProfileFollow

class FollowViewHolder(itemView: View) : ClickableViewHolder<ProfileFollow>(itemView) {

    init {
        bindClickListener(R.id.profile_btn_follow)
    }

    override fun bindData(context: Context, i: Int, data: ProfileFollow) {
        GlideApp.with(context)
                .load(data.image.small)
                .placeholderWithCorners()
                .crossFade()
                .override(dpToPx(75), dpToPx(50))
                .into(itemView.findViewById<ImageView>(R.id.profile_iv))
        itemView.findViewById<TextView>(R.id.profile_tv_title).text = data.title
        updateFollowButton(data)
    }

    /**
     * The checks run in order, so isFollowing wins over isFollowed. An in-flight toggle shows only
     * the progress bar, a followed item shows the followed label in hint color, and any other item
     * shows the follow label in blue.
     */
    fun updateFollowButton(data: ProfileFollow) {
        val followBtn = itemView.findViewById<TextView>(R.id.profile_btn_follow)
        if (data.isFollowing) {
            itemView.findViewById<ProgressBar>(R.id.profile_pb).show()
            followBtn.hide()
        } else if (data.isFollowed) {
            itemView.findViewById<ProgressBar>(R.id.profile_pb).hide()
            followBtn.setText(R.string.profile_followed)
            followBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_text_color_hint))
            followBtn.show()
        } else {
            itemView.findViewById<ProgressBar>(R.id.profile_pb).hide()
            followBtn.setText(R.string.profile_follow)
            followBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_text_color_blue))
            followBtn.show()
        }
    }
}
