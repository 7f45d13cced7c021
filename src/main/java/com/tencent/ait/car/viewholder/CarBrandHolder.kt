package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.image.ImageLoader
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.core.glide.placeholder2

/**
 * Layout params are rebuilt on every bind because a recycled holder may move to another section
 * with a different pinnedPosition.
 */
class CarBrandHolder(itemView: View) : ClickableViewHolder<CarBrand>(itemView) {
    override fun bindData(context: Context, position: Int, data: CarBrand) {
        ImageLoader.with(context).load(data.logo).placeholder2().c().e().a(itemView.findViewById<ImageView>(R.id.car_iv_brand))
        itemView.findViewById<TextView>(R.id.car_tv_brand).apply {
            text = data.name
        }
        itemView.layoutParams = com.tonicartos.superslim.a_2.a_3.a(itemView.layoutParams)
            .apply {
                d(com.tonicartos.superslim.c.a)
                width = org.jetbrains.anko.e.a()
                c(data.pinnedPosition)
            }
    }
}
