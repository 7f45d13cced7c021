/*
 * Fills one section row with a horizontal run of car series labels, one inflated TextView per
 * trace. Each label is tagged with its index and forwards debounced taps to the holder's click
 * handling. The row itself is a full-width linear section and is not clickable, so only the
 * individual labels respond to taps.
 */
package com.tencent.ait.car.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calradex.arch.utils.DensityUtils.dpToPx
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.car.data.CarSeriesTrace
import com.tencent.ait.car.data.CarSeriesTraceGroup
import com.tonicartos.superslim.GridSLM
import com.tonicartos.superslim.LinearSLM
import org.jetbrains.anko.matchParent

class CarSeriesTraceGroupViewHolder(itemView: View) : ClickableViewHolder<CarSeriesTraceGroup>(itemView) {

    /**
     * Created lazily from the item view's context on the first bind, then reused for every later
     * bind.
     */
    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(itemView.context)
    }

    override fun bindData(context: Context, position: Int, data: CarSeriesTraceGroup) {
        val container = itemView.findViewById<LinearLayout>(R.id.car_series_container)
        // The container is cleared on each bind; otherwise labels from a previously bound group
        // would pile up in the recycled holder. An empty data list leaves the container empty.
        container.removeAllViews()
        data.data.forEachIndexed { index: Int, trace: CarSeriesTrace ->
            val view: View = mInflater.inflate(R.layout.car_item_recent_car_series_single, container, false)
            val tv = view as TextView
            val lp = tv.layoutParams as LinearLayout.LayoutParams
            // The first label starts flush and each later one is offset by 12 dp. For example,
            // three traces get margins of 0, 12 dp and 12 dp.
            if (index == 0) {
                lp.marginStart = 0
            } else {
                lp.marginStart = dpToPx(12)
            }
            tv.text = trace.name
            container.addView(tv, lp)
            // The tag holds the trace's index within data.data, the only per-label identifier set
            // here.
            tv.tag = index
            // Taps are reported with the tapped label as the view, not the whole row.
            bindDebounced(tv) {
                invokeClick(tv)
            }
        }

        //设置Section的布局参数
        val params = GridSLM.LayoutParams.from(itemView.layoutParams)
        params.setSlm(LinearSLM.ID)
        params.width = matchParent
        params.setFirstPosition(data.pinnedPosition)
        itemView.layoutParams = params

        // Only the child labels take taps, so the row itself has clicks turned off.
        itemView.isClickable = false
    }
}
