/*
 * Binds one favorite-article row: time, optional thumbnail, description, and a delete button
 * revealed by swiping the row left. Clicks on the delete button and on the swipeable container are
 * registered once in init. bindItem resets the swipe limits and position every time a row is
 * rebound.
 */
package com.tencent.ait.profile.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.image.GlideApp
import com.calradex.arch.thirdparty.swipe.BaseItemViewHolder
import com.calradex.arch.utils.DensityUtils.dpToPx
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholderWithCorners
import com.tencent.ait.profile.R
import com.tencent.ait.profile.data.ProfileFavoriteArticle

class FavoriteArticleViewHolder(itemView: View) : BaseItemViewHolder<ProfileFavoriteArticle>(itemView) {

    init {
        setViewClickListener(R.id.profile_iv_delete)
        setViewClickListener(R.id.profile_cl_swipeable)
    }

    override fun getSwipeableContainerView(): View = itemView.findViewById<ConstraintLayout>(R.id.profile_cl_swipeable)

    override fun bindItem(context: Context, i: Int, data: ProfileFavoriteArticle) {
        itemView.findViewById<TextView>(R.id.profile_tv_time).text =
                context.getString(R.string.profile_favorite_time_mask, data.time)
        val image = data.image
        // A missing image and a missing small url both give an empty string, which hides the card.
        val url = image?.small ?: ""
        if (url.isNotEmpty()) {
            itemView.findViewById<CardView>(R.id.profile_card).show()
            GlideApp.with(context)
                    .load(url)
                    .crossFade()
                    .placeholderWithCorners()
                    .override(dpToPx(75), dpToPx(50))
                    .into(itemView.findViewById<ImageView>(R.id.profile_iv))
        } else {
            itemView.findViewById<CardView>(R.id.profile_card).gone()
        }
        itemView.findViewById<TextView>(R.id.profile_tv_desc).text = data.desc
        val deleteView = itemView.findViewById<ImageView>(R.id.profile_iv_delete)

        // swipe offsets are relative to the screen width
        val maxSwipeOffset = -(deleteView.width.toFloat() / getScreenWidth().toFloat())
        setMaxLeftSwipeAmount(maxSwipeOffset)
        // The row swipes only to the left.
        setMaxRightSwipeAmount(0f)
        // Pinned rows are bound already swiped open by the full limit, so a recycled row shows its
        // delete button again. Other rows are bound closed.
        val targetOffset = if (data.isPinned) {
            maxSwipeOffset
        } else {
            0f
        }
        setSwipeItemHorizontalSlideAmount(targetOffset)
    }


}
