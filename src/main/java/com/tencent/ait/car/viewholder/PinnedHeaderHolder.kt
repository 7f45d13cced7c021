/*
 * Binds an IPinned entry as a full-width, non-clickable header of a SuperSLiM linear section that
 * starts at its pinnedPosition, showing its pinnedText.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.calradex.arch.view.recyclerview.IPinned

class PinnedHeaderHolder(itemView: View) : ClickableViewHolder<IPinned<*>>(itemView) {
    override fun bindData(context: Context, position: Int, data: IPinned<*>) {
        (itemView as TextView).apply {
            text = data.pinnedText
            val layoutParams = com.tonicartos.superslim.GridSLM.LayoutParams.from(layoutParams).apply {
                setSlm(com.tonicartos.superslim.LinearSLM.ID)
                isHeader = true
                headerDisplay = 17
                width = org.jetbrains.anko.matchParent
                setFirstPosition(data.pinnedPosition)
            }
            this.layoutParams = layoutParams
            isClickable = false
        }
    }
}
