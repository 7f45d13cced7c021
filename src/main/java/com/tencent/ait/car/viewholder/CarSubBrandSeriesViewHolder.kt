/*
 * Binds a sub-brand series row: it loads the logo, shows the name in a size picked by its length,
 * and renders the guide price in red at the primary text size. The row is placed in a full-width
 * linear section keyed by pinnedPosition.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.image.GlideApp
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarSubBrandSeries
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.stats.absoluteSizeSpan
import com.tencent.ait.core.stats.colorSpan
import com.tonicartos.superslim.GridSLM
import com.tonicartos.superslim.LinearSLM
import org.jetbrains.anko.matchParent

class CarSubBrandSeriesViewHolder(itemView: View) : ClickableViewHolder<CarSubBrandSeries>(itemView) {

    override fun bindData(context: Context, position: Int, data: CarSubBrandSeries) {
        // centerCrop fills the view and crops the overflow. dontAnimate shows the loaded image
        // with no transition.
        GlideApp.with(context).load(data.logo)
                .placeholder2()
                .centerCrop()
                .dontAnimate()
                .into(itemView.findViewById<ImageView>(R.id.car_iv_sub_brand))

        itemView.findViewById<TextView>(R.id.car_tv_sub_brand).text = data.name
        // Names longer than 11 characters use app_text_size_primary, and shorter ones use
        // app_text_size_content; a 12-character name therefore gets primary. The size is read as
        // whole pixels, so COMPLEX_UNIT_PX applies it without scaling it again.
        itemView.findViewById<TextView>(R.id.car_tv_sub_brand).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(if (data.name.length > 11) R.dimen.app_text_size_primary else R.dimen.app_text_size_content).toFloat()
        )

        val color = ContextCompat.getColor(context, R.color.app_color_red)
        val dimen = context.resources.getDimensionPixelSize(R.dimen.app_text_size_primary)
        val price = data.price

        // Both spans cover the whole price, from 0 to price.length: the colour span applies the
        // red read above, and the size span applies app_text_size_primary in pixels.
        itemView.findViewById<TextView>(R.id.car_tv_guide_price).text = price.colorSpan(color, 0, price.length).absoluteSizeSpan(dimen, 0, price.length)


        //设置Section的布局参数
        val params = GridSLM.LayoutParams.from(itemView.layoutParams)
        params.setSlm(LinearSLM.ID)
        params.width = matchParent
        // The row is grouped with every other item that carries the same pinnedPosition.
        params.setFirstPosition(data.pinnedPosition)
        itemView.layoutParams = params
    }
}
