/*
 * Binds a CarBrand to a full-width row, with the same logo and name binding as CarBrandGridHolder,
 * but places the item in a SuperSLiM linear section instead of a grid.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.image.GlideApp
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.core.glide.placeholder2

class CarBrandHolder(itemView: View) : ClickableViewHolder<CarBrand>(itemView) {
    override fun bindData(context: Context, position: Int, data: CarBrand) {
        GlideApp.with(context).load(data.logo).placeholder2().centerCrop().dontAnimate().into(itemView.findViewById<ImageView>(R.id.car_iv_brand))
        itemView.findViewById<TextView>(R.id.car_tv_brand).apply {
            text = data.name
        }
        itemView.layoutParams = com.tonicartos.superslim.GridSLM.LayoutParams.from(itemView.layoutParams)
            .apply {
                setSlm(com.tonicartos.superslim.LinearSLM.ID)
                width = org.jetbrains.anko.matchParent
                // Ties the row to the section that begins at the brand's pinnedPosition.
                setFirstPosition(data.pinnedPosition)
            }
    }
}
