// The subscribed series of the brand subscription screen: chips that can be dragged into another order and, in
// edit mode, removed.
package com.tencent.ait.car.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.tencent.ait.car.R
import com.tencent.ait.data.data.Subscription

/**
 * Keeps its own list of subscriptions. Positions, stable ids and drag moves all index into that
 * list, while edit mode only controls the remove badge.
 */
class SubscriptionsAdapter : RecyclerView.Adapter<SubscriptionsAdapter.Holder>(), DraggableItemAdapter<SubscriptionsAdapter.Holder> {

    class Holder(itemView: View) : AbstractDraggableItemViewHolder(itemView)

    private val subscriptions = ArrayList<Subscription>()
    private var editMode = false
    private var onStartDrag: (() -> Unit)? = null
    private var onItemClick: ((View, Subscription, Int) -> Unit)? = null

    init {
        // The drag manager needs stable ids; a subscription's id is its series id.
        setHasStableIds(true)
    }

    /**
     * A null list empties the adapter; otherwise the items are copied into the adapter's own list.
     */
    fun setData(list: List<Subscription>?) {
        subscriptions.clear()
        list?.let { subscriptions.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers get the current drag order without changing the adapter's list.
     */
    fun getSubscriptions(): ArrayList<Subscription> = ArrayList(subscriptions)

    /**
     * indexOf matches by equals and removes only the first match; an item that is not present is
     * ignored.
     */
    fun remove(item: Subscription) {
        val index = subscriptions.indexOf(item)
        if (index != -1) {
            subscriptions.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun isEditMode(): Boolean = editMode

    fun enterEditMode() {
        editMode = true
        notifyDataSetChanged()
    }

    fun exitEditMode() {
        editMode = false
        notifyDataSetChanged()
    }

    fun setOnStartDragListener(listener: () -> Unit) {
        onStartDrag = listener
    }

    fun setOnItemClickListener(listener: (View, Subscription, Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = subscriptions.size

    override fun getItemId(position: Int): Long = subscriptions[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.car_item_subscription, parent, false))
        val unsubscribe = holder.itemView.findViewById<View>(R.id.car_iv_unsubscribe)
        unsubscribe.setOnClickListener { v ->
            val position = holder.adapterPosition
            // The listener fires only from the remove badge. Taps while the row has no adapter
            // position, for example during its removal, are dropped.
            if (position != RecyclerView.NO_POSITION) onItemClick?.invoke(v, subscriptions[position], position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.car_tv_subscription).text = subscriptions[position].name
        // The remove badge shows only while editing.
        holder.itemView.findViewById<View>(R.id.car_iv_unsubscribe).visibility = if (editMode) View.VISIBLE else View.GONE
    }

    /**
     * Any row may be dragged from any touch point, and the null range below lets it move across
     * the whole list.
     */
    override fun onCheckCanStartDrag(holder: Holder, position: Int, x: Int, y: Int): Boolean = true

    override fun onGetItemDraggableRange(holder: Holder, position: Int): ItemDraggableRange? = null

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition != toPosition) {
            // For example, [A, B, C] moved from 0 to 2: removeAt(0) leaves [B, C], then add(2, A)
            // gives [B, C, A].
            subscriptions.add(toPosition, subscriptions.removeAt(fromPosition))
        }
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean = true

    override fun onItemDragStarted(position: Int) {
        // A drag puts the list into edit mode.
        if (!editMode) enterEditMode()
        // The listener runs each time a drag starts, after edit mode is on.
        onStartDrag?.invoke()
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        // Rebinds every row once the drag ends, whether or not the drop succeeded.
        notifyDataSetChanged()
    }
}
