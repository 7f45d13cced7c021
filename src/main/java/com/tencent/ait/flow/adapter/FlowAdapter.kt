/*
 * Backs a RecyclerView of flow cards with its own private list of Flow items, creating a holder
 * layout from each item's type and sending a change notification with every list edit. Callers
 * load pages through addFlows or replaceFlows, remove single items and can ask for a copy of the
 * list. The remaining methods act only on the holders that the LinearLayoutManager reports as
 * visible, either refreshing follow state in place or passing lifecycle calls to them, so the
 * RecyclerView must use a LinearLayoutManager.
 */
package com.tencent.ait.flow.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.Flow
import com.tencent.ait.flow.data.FlowConstants
import com.tencent.ait.flow.viewholder.AspectCardHolder
import com.tencent.ait.flow.viewholder.FlowGroupViewHolder
import com.tencent.ait.flow.viewholder.FlowImageViewHolder
import com.tencent.ait.flow.viewholder.FlowVideoGridViewHolder
import com.tencent.ait.flow.viewholder.FlowViewHolder
import com.tencent.ait.flow.viewholder.ImageViewHolder

/**
 * Takes an optional initial list, where null leaves the adapter empty. The items are added to the
 * adapter's own list, so later changes to the passed list are not seen.
 */
internal class FlowAdapter(data:List<Flow>?=null) : BaseClickAdapter<Flow, ClickableViewHolder<Flow>>() {

    private val flows = ArrayList<Flow>()

    init {
        data?.let {
            flows.addAll(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickableViewHolder<Flow> {
        // viewType comes from getWrappedItemViewType, which is the Flow's type. Any value other
        // than the four FlowConstants cases throws IllegalArgumentException, so every item must
        // carry one of them.
        val holder =  when (viewType) {
                        /** 三格 视频 */
            FlowConstants.three -> FlowVideoGridViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_video, parent, false))

                        /** 通用布局 图文 */
            FlowConstants.four -> ImageViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_common, parent, false))

                        /** 三格 图文 */
            FlowConstants.two -> FlowGroupViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_group_images, parent, false))  // 三图文

                        /** 一格 图片 */
            FlowConstants.one -> FlowImageViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.flow_layout_large_image, parent, false))
            else -> throw java.lang.IllegalArgumentException()
        }

        return holder
    }

    override fun getWrappedItemViewType(position: Int): Int {
        return getItem(position).type
    }

    fun addFlows(data:List<Flow>){
        // Empty input sends no notification.
        if (data.isNotEmpty()){
            flows.addAll(data)
            // The new items sit at the end, so the range starts at the old size: with 10 items and
            // 5 added, the size becomes 15 and positions 10 to 14 are inserted.
            notifyItemRangeInserted(flows.size-data.size,data.size)
        }
    }

    fun replaceFlows(data:List<Flow>){
        flows.clear()
        if (data.isNotEmpty()){
            flows.addAll(data)
        }
        // Sends a full data change even when data is empty, so replacing with an empty list clears
        // the view.
        notifyDataSetChanged()
    }

    fun copyFlows() : ArrayList<Flow>{
        // Returns a new list holding the same Flow objects. Callers can change this list without
        // affecting the adapter, but any edits to the Flow objects themselves are shared.
        return ArrayList(flows)
    }

    fun refreshFlow(rv:RecyclerView,data: Flow){
        var targetIndex = flows.indexOf(data)
        // When the item's stored adapterPosition still matches its index, the holder bound there
        // is used. A FlowViewHolder refreshes only its follow state, with no rebind, while any
        // other holder, or no holder, falls back to notifyItemChanged.
        if (targetIndex==data.adapterPosition){
            val viewHolder = rv.findViewHolderForAdapterPosition(targetIndex)
            if (viewHolder is FlowViewHolder) {
                viewHolder.refreshFollowState()
            } else {
                notifyItemChanged(targetIndex)
            }
        } else {
            // The item's position has changed, so it is rebound at its current index instead of
            // touching a holder.
            notifyItemChanged(targetIndex)
        }
    }

    fun refreshVisibleHolders(rv: RecyclerView) {
        // The cast throws ClassCastException if the RecyclerView uses another layout manager.
        val linearLayoutManager = rv.layoutManager as LinearLayoutManager
        val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
        // Skips the loop when nothing is visible, since the first position is then NO_POSITION
        // (-1).
        if (firstPosition != RecyclerView.NO_POSITION && lastPosition >= firstPosition) {
            for(pos in firstPosition..lastPosition) {
                // The safe cast skips any holder that is not a FlowViewHolder, as well as
                // positions that have no holder.
                val vh = rv.findViewHolderForAdapterPosition(pos) as? FlowViewHolder
                vh?.refreshFollowState()
            }
        }
    }

    fun pauseHolders(rv: RecyclerView) {
        forEachHolder(rv){
            it.onAttach()
        }
    }

    fun stopHolders(rv: RecyclerView) {
        forEachHolder(rv){
            it.onDetach()
        }
    }

    fun removeFlow(data: Flow){
        // indexOf matches by Flow's equals, and a Flow that is not in the list leaves the adapter
        // unchanged.
        val index = flows.indexOf(data)
        if (index!=-1){
            flows.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    // Applies the operator to every visible card holder
    private fun forEachHolder(rv:RecyclerView, operator: (AspectCardHolder<*>) -> Unit) {
        // Walks the visible range like refreshVisibleHolders but keeps only AspectCardHolder
        // instances; pauseHolders and stopHolders run their calls through it.
        val linearLayoutManager = rv.layoutManager as LinearLayoutManager
        val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
        for (pos in firstPosition..lastPosition){
            val vh = rv.findViewHolderForAdapterPosition(pos) as? AspectCardHolder<*>
            if (vh != null) operator(vh)
        }
    }

    override fun getItem(position: Int): Flow {
        // flows is private, so getItem, getItemCount and the view types all read a list that only
        // this adapter's methods change.
        return flows[position]
    }

    override fun getItemCount(): Int {
        return flows.size
    }

}
