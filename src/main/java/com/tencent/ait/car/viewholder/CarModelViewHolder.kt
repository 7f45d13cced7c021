/*
 * Binds one cell of a three-column car model grid. A cell is either a real model with image, name
 * and coloured price, or a filler whose id is -2, with all children hidden so the column stays
 * empty. Both branches end by writing grid layout parameters keyed to the model's pinnedPosition,
 * which places the cell in its group's section.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.image.GlideApp
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarModel
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import com.tonicartos.superslim.GridSLM

class CarModelViewHolder(itemView: View) : ClickableViewHolder<CarModel>(itemView) {

    /**
     * Computed once, when the holder is built. A recycled holder keeps this width even if the
     * screen width changes later. Example: 720 px / 3f gives 240 px.
     */
    private val columnWidth: Int = (getScreenWidth() / 3f).toInt()

    override fun bindData(context: Context, position: Int, data: CarModel) {
        //如果-2这个ID的时候，说明这个item是隐藏一列的
        if (data.id == -2L) {
            val iv = itemView.findViewById<ImageView>(R.id.car_iv)
            iv.hide()

            val tv1 = itemView.findViewById<TextView>(R.id.car_text_name)
            tv1.hide()

            val tv2 = itemView.findViewById<TextView>(R.id.car_text_price)
            tv2.hide()

            itemView.isClickable = false
        } else {
            // centerInside scales the image so that all of it fits inside the view.
            GlideApp.with(context).load(data.image)
                    .centerInside()
                    .crossFade()
                    .placeholder2()
                    .into(itemView.findViewById<ImageView>(R.id.car_iv))

            val tv1 = itemView.findViewById<TextView>(R.id.car_text_name)
            tv1.text = data.name

            val tv2 = itemView.findViewById<TextView>(R.id.car_text_price)
            tv2.text = data.price

            //设置价格的颜色
            if (data.isOnSale()) {
                tv2.setTextColor(ContextCompat.getColor(context, R.color.app_color_red))
            } else {
                tv2.setTextColor(ContextCompat.getColor(context, R.color.app_text_color_hint))
            }

            // Holders are recycled, so views hidden by an earlier filler bind must be shown again
            // here. Without this, a real model bound into a former filler cell would stay blank.
            val iv = itemView.findViewById<ImageView>(R.id.car_iv)
            iv.show()

            val tv3 = itemView.findViewById<TextView>(R.id.car_text_name)
            tv3.show()

            val tv4 = itemView.findViewById<TextView>(R.id.car_text_price)
            tv4.show()

            // Turns clicks back on after the filler branch disabled them.
            itemView.isClickable = true
        }

        //设置列宽为屏幕宽度/3
        val params = GridSLM.LayoutParams.from(itemView.layoutParams)
        params.setSlm(GridSLM.ID)
        params.setColumnWidth(columnWidth)
        // The width is fixed to one column instead of match_parent, so each cell fills exactly one
        // of the three columns.
        params.width = columnWidth
        params.setFirstPosition(data.pinnedPosition)
        itemView.layoutParams = params
    }
}
