/*
 * Binds a CarBrand to a grid cell: it loads the logo into the image view, shows the name and sets
 * SuperSLiM grid layout params so cells sit five to a row inside the section that starts at the
 * brand's pinnedPosition.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.DensityUtils.dpToPx
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.core.glide.placeholder2

class CarBrandGridHolder(itemView: View) : ClickableViewHolder<CarBrand>(itemView) {
    // 每行 5 列
    private val itemWidth = ((getScreenWidth() - dpToPx(5)) / 5f).toInt()
    override fun bindData(context: Context, position: Int, data: CarBrand) {
        GlideApp.with(context).load(data.logo).placeholder2().centerCrop().dontAnimate().into(itemView.findViewById<ImageView>(R.id.car_iv_brand))
        itemView.findViewById<TextView>(R.id.car_tv_brand).apply {
            text = data.name
        }
        itemView.layoutParams = com.tonicartos.superslim.GridSLM.LayoutParams.from(itemView.layoutParams)
            .apply {
                setSlm(com.tonicartos.superslim.GridSLM.ID)
                setColumnWidth(itemWidth)
                width = itemWidth
                // Offsets are counted from pinnedPosition: with pinnedPosition 3, position 8 gives
                // offset 5, so no bottom margin and a 5dp end margin; position 9 gives offset 6,
                // so a 12dp bottom margin and no end margin.
                bottomMargin = if (position - data.pinnedPosition <= 5) 0 else dpToPx(12)
                marginEnd = if ((position - data.pinnedPosition) % 5 == 0) dpToPx(5) else 0
                setFirstPosition(data.pinnedPosition)
            }
    }
}
