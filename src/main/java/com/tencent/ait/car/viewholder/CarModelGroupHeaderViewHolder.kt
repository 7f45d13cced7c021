package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.data.CarModelGroup
import com.tonicartos.superslim.a_2
import com.tonicartos.superslim.c
import org.jetbrains.anko.e

/**
 * 显示Group的标题，itemView本身就是TextView
 */
class CarModelGroupHeaderViewHolder(itemView: View) : ClickableViewHolder<CarModelGroup>(itemView) {

    override fun bindData(context: Context, position: Int, data: CarModelGroup) {
        // The layout root must be a TextView, or this cast throws ClassCastException.
        val tv = itemView as TextView
        tv.text = data.pinnedText

        //设置标题的布局参数
        val params = a_2.a_3.a(itemView.layoutParams)
        params.d(c.a)
        params.a = true
        params.b = 17
        params.width = e.a()
        params.c(data.pinnedPosition)
        itemView.layoutParams = params

        // Header rows only show text and are not clickable.
        itemView.isClickable = false
    }
}
