/*
 * Binds a group's pinned label as the header of a three-column grid section. The items after it
 * are laid out in columns one third of the screen wide. Its text and first position come from the
 * same CarModelGroup fields the plain group header uses.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarModelGroup
import com.tonicartos.superslim.GridSLM
import org.jetbrains.anko.matchParent

/**
 * 用来为Group中的数据添加Pinner
 */
class CarModelGroupPinnerViewHolder(itemView: View) : ClickableViewHolder<CarModelGroup>(itemView) {

    override fun bindData(context: Context, position: Int, data: CarModelGroup) {
        // Unlike the plain group header, the text sits in a child view, so the item layout must
        // contain car_text_pinner.
        val tv = itemView.findViewById<TextView>(R.id.car_text_pinner)
        tv.text = data.pinnedText

        //设置Pinner的布局参数
        val params = GridSLM.LayoutParams.from(itemView.layoutParams)
        params.setSlm(GridSLM.ID)
        // Example: a 1080 px screen gives 1080 / 3f = 360 px columns, and a 1081 px screen also
        // gives 360, because toInt truncates.
        params.setColumnWidth((getScreenWidth() / 3f).toInt())
        params.setNumColumns(3)
        params.isHeader = true
        params.headerDisplay = 1
        params.width = matchParent
        params.setFirstPosition(data.pinnedPosition)
        itemView.layoutParams = params

        // The label is decorative, so clicks stay off even when the holder is recycled from a
        // clickable cell.
        itemView.isClickable = false
    }
}
