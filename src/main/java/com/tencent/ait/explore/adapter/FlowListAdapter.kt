/*
 * Holds the flows shown in a RecyclerView, creating a FlowViewHolder for each row and hiding the
 * divider on the last row. setFlows replaces the list and appendFlows adds a page, and each change
 * is followed by a full refresh. updateFlow redraws only the follow state of one visible row,
 * without rebinding it.
 */
package com.tencent.ait.explore.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.tencent.ait.explore.R
import com.tencent.ait.explore.adapter.viewholder.FlowViewHolder
import com.tencent.ait.explore.data.ExploreFlow

class FlowListAdapter(data: List<ExploreFlow>? = null) : BaseClickAdapter<ExploreFlow, FlowViewHolder>() {
    private val flows = ArrayList<ExploreFlow>()

    init {
        if (data != null && data.isNotEmpty()) {
            flows.addAll(data)
        }
    }

    override fun getItem(position: Int): ExploreFlow {
        return getFlow(position)
    }

    fun setFlows(list: List<ExploreFlow>?) {
        flows.clear()
        if (list != null && list.isNotEmpty()) {
            flows.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun appendFlows(list: List<ExploreFlow>?) {
        if (list != null && list.isNotEmpty()) {
            // A null or empty page triggers no refresh.
            flows.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun updateFlow(rv: RecyclerView, data: ExploreFlow) {
        // indexOf uses the flow's equals, so the given object must match an item in the list; -1
        // means no match, and nothing happens.
        val position = flows.indexOf(data)
        if (position != -1) {
            // The list wrapper keeps item i at adapter position i, and a holder of any other type,
            // or none, is skipped.
            val viewHolder = rv.findViewHolderForAdapterPosition(position)
            (viewHolder as? FlowViewHolder)?.updateFollowState(data)
        }
    }

    fun getFlow(position: Int): ExploreFlow = flows[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlowViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.explore_layout_item_of_sub_explore, parent, false)
        return FlowViewHolder(itemView)
    }

    override fun bindItem(holder: FlowViewHolder, position: Int, item: ExploreFlow) {
        super.bindItem(holder, position, item)
        holder.itemView.findViewById<View>(R.id.explore_divider)?.apply {
            // With 3 flows, only position 2 hides its divider; holders are reused, so show() must
            // bring the divider back on every other row.
            if (position == itemCount - 1) {
                gone()
            } else {
                show()
            }
        }
    }

    override fun getItemCount(): Int = flows.size
}
