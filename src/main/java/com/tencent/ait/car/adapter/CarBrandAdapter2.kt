/*
 * Feeds a RecyclerView with a flat list of IPinned items split into two row types: items whose
 * isPinned is true become PinnedHeaderHolder rows, and all others become
 * CarSubBrandSeriesViewHolder rows. The adapter keeps its own list, filled from the constructor
 * argument or replaced through setData, and getItem, getItemCount and getItemViewType all read
 * that one list.
 */
package com.tencent.ait.car.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.IPinned
import com.tencent.ait.car.R
import com.tencent.ait.car.viewholder.CarSubBrandSeriesViewHolder
import com.tencent.ait.car.viewholder.PinnedHeaderHolder

open class CarBrandAdapter2(source: List<IPinned<*>>? = null) : BaseClickAdapter<IPinned<*>, RecyclerView.ViewHolder>() {
    private val pinnedType = 1
    private val itemType = 2
    /**
     * Holds its own copy of the elements, so later adds or removes on the caller's list don't
     * reach the adapter.
     */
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
        // Called even when list is null or empty, so the view clears instead of showing stale
        // rows.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isPinned) pinnedType else itemType
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): IPinned<*> {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == pinnedType) return PinnedHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.car_item_car_brand_pin_header, parent, false))
        // SubBrand && series
        return CarSubBrandSeriesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.car_item_car_sub_brand_series, parent, false))
    }
}
