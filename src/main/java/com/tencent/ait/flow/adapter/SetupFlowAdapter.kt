// Adapter of the topic picker's grid: a group's name across the row, then its topics three to a row.
package com.tencent.ait.flow.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calradex.arch.image.GlideApp
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.calradex.arch.view.recyclerview.ClickableViewHolder
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.flow.R
import com.tencent.ait.flow.data.SetupFlow
import com.tencent.ait.flow.data.SetupGroup

/**
 * Holds one flat list that mixes SetupGroup headers with SetupFlow topics, in the order
 * SetupPresenter builds it. The view type is the layout id itself, so onCreateViewHolder inflates
 * it directly and picks the holder from it. getSpanSize fits a three-column grid. A topic's
 * isFollowed drives both its selected look and what hasFollowed and followedFlows return, so the
 * screen flips that flag and then calls refreshItem to redraw the tile.
 */
class SetupFlowAdapter : BaseClickAdapter<Any, RecyclerView.ViewHolder>() {

    private val items = ArrayList<Any>()

    /**
     * Replaces the whole list. The elements are copied into the adapter's own list, so later
     * changes to the caller's list do not reach the adapter.
     */
    fun setData(data: List<Any>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any = items[position]

    override fun getItemCount() = items.size

    /**
     * Any item that is not a SetupGroup takes the topic layout. The layout id doubles as the view
     * type, which onCreateViewHolder relies on.
     */
    override fun getItemViewType(position: Int) = if (items[position] is SetupGroup) R.layout.flow_layout_setup_group else R.layout.flow_layout_setup_flow

    /**
     * A topic takes one of the three spans; a group name, the footer and the status item (positions past the
     * items) take the whole row.
     */
    fun getSpanSize(position: Int) = if (position < items.size && items[position] is SetupFlow) 1 else 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.flow_layout_setup_group) GroupHolder(view) else FlowHolder(view)
    }

    /**
     * Redraws one tile only. The caller must change the topic's isFollowed first so that bindData
     * picks up the new selected state.
     */
    fun refreshItem(rv: RecyclerView, position: Int) {
        notifyItemChanged(position)
    }

    fun hasFollowed() = items.any { it is SetupFlow && it.isFollowed }

    /**
     * Keeps the list order, so followed topics come back in the order the groups show them.
     */
    fun followedFlows() = items.filterIsInstance<SetupFlow>().filter { it.isFollowed }

    private class GroupHolder(itemView: View) : ClickableViewHolder<SetupGroup>(itemView) {
        override fun bindData(context: Context, position: Int, data: SetupGroup) {
            itemView.findViewById<TextView>(R.id.flow_tv_title).text = data.name
        }
    }

    private class FlowHolder(itemView: View) : ClickableViewHolder<SetupFlow>(itemView) {
        override fun bindData(context: Context, position: Int, data: SetupFlow) {
            itemView.findViewById<TextView>(R.id.flow_tv_title).text = data.title
            // A followed topic shows as selected.
            itemView.isSelected = data.isFollowed
            GlideApp.with(context).load(data.image?.small).placeholder2().centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.flow_iv))
        }
    }
}
