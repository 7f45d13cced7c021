/*
 * Binds an IPinned entry as a non-clickable section header in a SuperSLiM layout and chooses the
 * section kind from its pinnedText.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.utils.DensityUtils.dpToPx
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.calradex.arch.view.recyclerview.IPinned

class CarSeriesHeaderHolder(itemView: View) : ClickableViewHolder<IPinned<*>>(itemView) {
    override fun bindData(context: Context, position: Int, data: IPinned<*>) {
        (itemView as TextView).apply {
            text = data.pinnedText
            val layoutParams = com.tonicartos.superslim.GridSLM.LayoutParams.from(layoutParams).apply {
                isHeader = true
                headerDisplay = 1
                //如果是热门 header
                if (data.pinnedText.startsWith("热")) {
                    setSlm(com.tonicartos.superslim.GridSLM.ID)
                    setColumnWidth(((getScreenWidth() - dpToPx(5)) / 5f).toInt())
                    topMargin = 0
                } else {
                    // 其他 header
                    setSlm(com.tonicartos.superslim.LinearSLM.ID)
                    topMargin = dpToPx(10)
                }
                width = org.jetbrains.anko.matchParent
                setFirstPosition(data.pinnedPosition)
            }
            this.layoutParams = layoutParams
            isClickable = false
        }
    }
}
