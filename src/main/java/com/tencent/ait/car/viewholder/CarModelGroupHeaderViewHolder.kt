/*
 * Binds a group's title as a full-width header item for the sectioned list. It uses a linear
 * section layout and is anchored to the group's pinnedPosition, so the title is laid out above the
 * rows that share that position.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.data.CarModelGroup
import com.tonicartos.superslim.GridSLM
import com.tonicartos.superslim.LinearSLM
import org.jetbrains.anko.matchParent

/**
 * 显示Group的标题，itemView本身就是TextView
 */
class CarModelGroupHeaderViewHolder(itemView: View) : ClickableViewHolder<CarModelGroup>(itemView) {

    override fun bindData(context: Context, position: Int, data: CarModelGroup) {
        // The cast needs the inflated item layout's root to be a TextView; any other root throws
        // ClassCastException.
        val tv = itemView as TextView
        tv.text = data.pinnedText

        //设置标题的布局参数
        val params = GridSLM.LayoutParams.from(itemView.layoutParams)
        params.setSlm(LinearSLM.ID)
        params.isHeader = true
        params.headerDisplay = 17
        params.width = matchParent
        // Section membership is keyed by this position, so the header and the items of its group
        // must carry the same pinnedPosition.
        params.setFirstPosition(data.pinnedPosition)
        itemView.layoutParams = params

        // A title row should not react to taps, and recycled holders may arrive with clicks
        // enabled.
        itemView.isClickable = false
    }
}
