/*
 * Maps a mixed list of IPinned entries for a car series screen onto five row types: group headers
 * and model rows for the car model list, headers and rows for the other list, and a placeholder
 * row when there is no car. getItemViewType reads each entry's class and fields to pick the type,
 * and onCreateViewHolder turns that type into a matching holder with its own layout. Data lives in
 * a private list that is set at construction or replaced by setData, and setData always triggers a
 * full refresh.
 */
package com.tencent.ait.car.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.IPinned
import com.tencent.ait.car.R
import com.tencent.ait.car.viewholder.CarModelGroupHeaderViewHolder
import com.tencent.ait.car.viewholder.CarModelGroupPinnerViewHolder
import com.tencent.ait.car.viewholder.CarModelViewHolder
import com.tencent.ait.car.viewholder.ModelHolder
import com.tencent.ait.car.data.CarModel
import com.tencent.ait.car.data.CarModelGroup
import com.tencent.ait.core.app.ItemViewHolder

class CarSeriesAdapter(source: List<IPinned<*>>? = null) : BaseClickAdapter<IPinned<*>, RecyclerView.ViewHolder>() {
    private val headerType = 1 // 车型列表的 header
    private val modelType = 2 // 车型列表的 item
    private val otherHeaderType = 3 // 其他列表的 header
    private val otherType = 4 // 其他列表的 item
    private val noCarType = 5 // 无车型 item
    /**
     * Created from the parent's context on the first onCreateViewHolder call and reused for every
     * later row.
     */
    private var inflater: LayoutInflater? = null
    private val data = ArrayList<IPinned<*>>()

    init {
        if (null != source && source.isNotEmpty()) {
            data.addAll(source)
        }
    }

    fun setData(list: List<IPinned<*>>?) {
        data.clear()
        if (null != list && list.isNotEmpty()) {
            data.addAll(list)
        }

        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // 车型列表的 header 为 CarModelGroup，且其 isCarSeries 值为 false
        // 无车型 item 为 CarModel，且其 id 值为 -1
        return getItem(position).run {
            // Order matters: the id == -1 check comes before the model-row check, so a CarModel
            // with id -1 is a no-car row whatever its isCarSeries is. A CarModel with id 5 and
            // isCarSeries true skips the first four branches and falls to otherType, as does any
            // entry that is neither class.
            when {
                this is CarModelGroup && !isCarSeries -> headerType
                this is CarModel && id == -1L -> noCarType
                this is CarModelGroup && isCarSeries -> otherHeaderType // 其他列表 header
                this is CarModel && !isCarSeries -> modelType
                else -> otherType
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): IPinned<*> {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (null == inflater) inflater = LayoutInflater.from(parent.context)
        inflater!!.run {
            if (viewType == headerType) {
                //车型列表的 header
                return CarModelGroupHeaderViewHolder(inflate(R.layout.car_item_car_series_car_pin_header, parent, false))
            }
            if (viewType == modelType) {
                // 车型列表的 item
                return ModelHolder(inflate(R.layout.car_item_car_series_car_model, parent, false))
            }
            if (viewType == otherHeaderType) {
                // 其他列表的 header
                return CarModelGroupPinnerViewHolder(inflate(R.layout.car_item_car_series_other_pin_header, parent, false))
            }
            if (viewType == otherType) {
                // 其他列表的 item
                return CarModelViewHolder(inflate(R.layout.car_item_car_series_other, parent, false))
            }
            if (viewType == noCarType) {
                ItemViewHolder(inflate(R.layout.car_item_of_no_car, parent, false))
                    .run {
                        itemView.run {
                            // Converts the inflated params to GridSLM params so the layout manager
                            // can place this row, then makes it a full-width row in a linear
                            // section whose first position is 0.
                            val layoutParams = com.tonicartos.superslim.GridSLM.LayoutParams.from(layoutParams)
                            layoutParams.apply {
                                setSlm(com.tonicartos.superslim.LinearSLM.ID)
                                width = org.jetbrains.anko.matchParent
                                setFirstPosition(0)
                            }
                            this.layoutParams = layoutParams
                            // 无车型 item 不可点击
                            isClickable = false
                        }
                        return this
                    }
            }
            // Reached only for a viewType that getItemViewType never returns.
            throw IllegalArgumentException("暂不支持的类型" + viewType)
        }
    }
}
