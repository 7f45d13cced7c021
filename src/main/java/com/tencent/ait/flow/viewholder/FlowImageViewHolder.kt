/*
 * Shows a flow card built around one image, loaded at the card's size. It restyles the follow
 * button with a black plus icon and text colors instead of the base holder's white icon.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.DensityUtils
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.Flow

class FlowImageViewHolder(itemView: View) : FlowViewHolder(itemView) {

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the 13 dp bounds are set once,
     * on first use.
     */
    private val plusDrawable: Drawable? by lazy {
        val plusIcon = itemView.context.getDrawable(R.drawable.flow_ic_plus_black)
        plusIcon?.setBounds(0, 0, DensityUtils.dpToPx(13), DensityUtils.dpToPx(13))
        plusIcon
    }

    init {
        applyRatio(345f, 380f)
    }

    override fun bind(context: Context, position: Int, data: Flow) {
        super.bind(context, position, data)

        val flowImage = itemView.findViewById<ImageView>(R.id.flow_iv)
        // If the layout has no flow_iv, only the fields set by the base bind are filled.
        if (flowImage != null) {
            GlideApp.with(context)
                    .load(data.getImageUri())
                    .placeholder2()
                    .crossFade()
                    .override(cardWidth, cardHeight)
                    .into(flowImage)
        }
    }

    /**
     * refreshFollowState sets isActivated before calling this. Activated means no icon and white
     * text; otherwise the button gets the black plus icon and the primary text color.
     */
    override fun applyPlusIcon(textView: TextView) {
        if (textView.isActivated) {
            textView.setCompoundDrawables(null, null, null, null)

            val color = ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.app_color_white)

            textView.setTextColor(color)

        } else {
            textView.setCompoundDrawables(plusDrawable, null, null, null)

            val color = ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.app_text_color_primary)

            textView.setTextColor(color)
        }
    }
}
