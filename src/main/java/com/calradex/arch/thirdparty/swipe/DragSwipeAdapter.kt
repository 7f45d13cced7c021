/*
 * Adapter for Pinnable items that turns swipe results into pin or unpin actions. When a row is
 * bound, a BaseItemViewHolder first gets this adapter, its click listeners and its item, and then
 * the adapter-level bindItem runs for every holder. The actions change isPinned and call
 * refreshItem to rebind the row. Swipe start and end are forwarded to the BaseItemViewHolder
 * hooks.
 */
package com.calradex.arch.thirdparty.swipe

import android.support.v7.widget.RecyclerView
import com.calradex.arch.utils.isPointInView
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder

/**
 * 定义一个同时支持拖拽和侧滑功能的Adapter
 */
abstract class DragSwipeAdapter<T : Pinnable, VH : AbstractSwipeableItemViewHolder> : BaseClickAdapter<T, VH>(), SwipeableItemAdapter<VH> {
    override fun onBindViewHolder(holder: VH, position: Int) {
        super.onBindViewHolder(holder, position)
        @Suppress("UNCHECKED_CAST")
        val itemHolder = holder as? BaseItemViewHolder<T>
        if (itemHolder != null) {
            // setAdapter must come first, because bindClickListeners reads the holder's lateinit
            // adapter field.
            itemHolder.setAdapter(this)
            itemHolder.bindClickListeners(holder.itemView.context, position, getItem(position))
            itemHolder.bindItem(holder.itemView.context, position, getItem(position))
        }
        bindItem(holder, position, getItem(position))
    }

    /**
     * 开始侧滑时回调
     */
    fun onSwipeStarted(holder: VH) {
        if (holder is BaseItemViewHolder<*>) {
            holder.onSwipeStarted()
        }
    }

    /**
     * 侧滑结束时回调
     */
    fun onSwipeEnded(holder: VH) {
        if (holder is BaseItemViewHolder<*>) {
            holder.onSwipeEnded()
        }
    }

    /**
     * 创建一个SwipeAction
     * @param holder ViewHolder
     * @param position baseAdapter中的位置
     * @param result 侧滑结果
     */
    override fun onSwipeItem(
        holder: VH,
        position: Int,
        result: Int
    ): SwipeResultAction? {
        // Result 2 always returns a pin action, with no check on position. Results 1, 4 and any
        // other code return an unpin action, or null when position is NO_POSITION.
        return when (result) {
            2 ->
                PinSwipeAction(this, position)
            1, 4 ->
                if (position != RecyclerView.NO_POSITION) {
                    UnpinSwipeAction(this, position)
                } else {
                    null
                }
            else ->
                if (position != RecyclerView.NO_POSITION) {
                    UnpinSwipeAction(this, position)
                } else {
                    null
                }
        }
    }

    /**
     * 获取侧滑事件类型：触点位于holder.getSwipeableContainerView()返回的View内时返回8194，否则返回0
     */
    override fun onGetSwipeReactionType(
        holder: VH,
        position: Int,
        x: Int,
        y: Int
    ): Int {
        val view = holder.swipeableContainerView
        // A holder with no swipeable container view also returns 0.
        return if (view != null && isPointInView(view, x, y)) {
            8194
        } else {
            0
        }
    }

    /**
     * 当拖拽动作结束时回调
     */
    override fun onSwipeItemStarted(holder: VH, adapterPosition: Int) {
        // Every row is redrawn when a swipe starts, not only the swiped one.
        refreshAll()
    }

    /**
     * 拖拽移动时回调
     * @param holder 移动的ViewHolder
     * @param adapterPosition 最新的拖拽到的位置
     */
    override fun onSetSwipeBackground(holder: VH, adapterPosition: Int, xy: Int) {

    }

    /**
     * Called by the swipe actions after they change isPinned, so the row rebinds.
     */
    fun refreshItem(position: Int) = notifyItemChanged(position)

    fun refreshAll() = notifyDataSetChanged()

    /**
     * 由[PinSwipeAction]回调，默认不做任何处理
     */
    fun onDetached() {
    }
}
