/*
 * Drives a brand picker list of IPinned items: series trace groups, brand groups and single
 * brands. getWrappedItemViewType classifies each item by class, isPinned and whether pinnedText
 * starts with "热". onCreateViewHolder then maps each type to a layout and holder, with pinned
 * trace groups and hot groups sharing one header layout. items is public and mutable, while
 * setItems replaces its contents and redraws the whole list. bindItem only adjusts CarBrandHolder
 * rows.
 */
package com.tencent.ait.car.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.IPinned
import com.tencent.ait.car.R as CarResources
import com.tencent.ait.car.viewholder.CarBrandGridHolder
import com.tencent.ait.car.viewholder.CarBrandHolder
import com.tencent.ait.car.viewholder.CarSeriesHeaderHolder
import com.tencent.ait.car.viewholder.CarSeriesTraceGroupViewHolder
import com.tencent.ait.car.viewholder.PinnedHeaderHolder
import com.tencent.ait.car.data.CarBrand
import com.tencent.ait.car.data.CarBrandsGroup
import com.tencent.ait.car.data.CarSeriesTraceGroup

class CarBrandAdapter @JvmOverloads constructor(source: List<IPinned<*>>? = null) : BaseClickAdapter<IPinned<*>, RecyclerView.ViewHolder>() {

    private val TYPE_TRACE_GROUP = 1
    private val TYPE_TRACE = 2
    private val TYPE_HOT_GROUP = 3
    private val TYPE_HOT_BRAND = 4
    // 当前pin到顶部的头部
    private val TYPE_PIN_HEADER = 5
    private val TYPE_BRAND = 6

    /**
     * Public, so outside code can change it directly without sending any change notification.
     */
    val items = arrayListOf<IPinned<*>>()

    init {
        if (source != null && source.isNotEmpty()) {
            items.addAll(source)
        }
    }

    fun setItems(list: List<IPinned<*>>?) {
        items.clear()
        if (list != null && list.isNotEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun isHotBrandType(position: Int): Boolean {
        // Recomputes the type for the position; it is true only for a CarBrand whose pinnedText
        // starts with "热", whether or not it is pinned.
        return getWrappedItemViewType(position) == TYPE_HOT_BRAND
    }

    override fun getItem(position: Int): IPinned<*> {
        return items[position]
    }

    override fun getWrappedItemViewType(position: Int): Int {
        val item = getItem(position)
        // Branches are tried in order and the first match wins, so a pinned CarBrandsGroup
        // starting with "热" gives 3 before the generic pin header 5. A pinned group with text "A"
        // gives 5, and an unpinned CarBrandsGroup falls through to 6.
        return when {
            item.isPinned && item is CarSeriesTraceGroup -> TYPE_TRACE_GROUP
            item is CarSeriesTraceGroup -> TYPE_TRACE
            item.isPinned && item is CarBrandsGroup && item.pinnedText.startsWith("热") -> TYPE_HOT_GROUP
            item is CarBrand && item.pinnedText.startsWith("热") -> TYPE_HOT_BRAND
            item.isPinned && item is CarBrandsGroup -> TYPE_PIN_HEADER
            else -> TYPE_BRAND
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Pinned trace groups and pinned hot groups both use the same header layout and holder.
        if (viewType == TYPE_TRACE_GROUP || viewType == TYPE_HOT_GROUP) {
            val itemView = LayoutInflater.from(parent.context).inflate(CarResources.layout.car_item_fake_pinner_car_brand, parent, false)
            holder = CarSeriesHeaderHolder(itemView)
        } else if (viewType == TYPE_TRACE) {
            val itemView = LayoutInflater.from(parent.context).inflate(CarResources.layout.car_item_car_series_trace, parent, false)
            holder = CarSeriesTraceGroupViewHolder(itemView)
        } else if (viewType == TYPE_HOT_BRAND) {
            val itemView = LayoutInflater.from(parent.context).inflate(CarResources.layout.car_item_hot_car_brand, parent, false)
            holder = CarBrandGridHolder(itemView)
        } else if (viewType == TYPE_PIN_HEADER) {
            val itemView = LayoutInflater.from(parent.context).inflate(CarResources.layout.car_item_car_brand_pin_header, parent, false)
            holder = PinnedHeaderHolder(itemView)
        } else {
            // Covers TYPE_BRAND and any type not matched above.
            val itemView = LayoutInflater.from(parent.context).inflate(CarResources.layout.car_item_car_brand, parent, false)
            holder = CarBrandHolder(itemView)
        }
        return holder
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: IPinned<*>) {
        (holder as? CarBrandHolder)?.apply {
            itemView?.let {
                // The row layout must contain car_v_divider; the cast to View fails if
                // findViewById returns null.
                val divider = it.findViewById<View>(CarResources.id.car_v_divider) as View
                // Only the last row loses its divider, so the list ends without a trailing line.
                if (position == (itemCount - 1)) {
                    divider.hide()
                } else {
                    divider.show()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
