package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.utils.dpToPx
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.calradex.arch.view.recyclerview.IPinned

class CarSeriesHeaderHolder(itemView: View) : ClickableViewHolder<IPinned<*>>(itemView) {
    override fun bindData(context: Context, position: Int, data: IPinned<*>) {
        (itemView as TextView).apply {
            text = data.pinnedText
            val layoutParams = com.tonicartos.superslim.a_2.a_3.a(layoutParams).apply {
                a = true
                b = 1
                //如果是热门 header
                if (data.pinnedText.startsWith("热")) {
                    d(com.tonicartos.superslim.a_2.a)
                    a(((getScreenWidth() - dpToPx(5)) / 5f).toInt())
                } else {
                    // 其他 header
                    d(com.tonicartos.superslim.c.a)
                    topMargin = dpToPx(10)
                }
                width = org.jetbrains.anko.e.a()
                c(data.pinnedPosition)
            }
            this.layoutParams = layoutParams
            // Headers take no clicks.
            isClickable = false
        }
    }
}
