/*
 * Wraps the caller's adapter for IRecyclerView and adds two rows of its own, decided by reading
 * the list's status and load-more flag on each call. In the normal status the inner rows keep
 * their positions and, when load more is enabled, the footer follows at position n. In other
 * statuses the only row is the status placeholder. The own rows use plain holders around views the
 * list already owns, and their attach and detach events go to child views that implement
 * AttachStateListener. Inner change notifications are dropped outside the normal status.
 */
package com.calradex.arch.view.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.h6ah4i.android.widget.advrecyclerview.adapter.SimpleWrapperAdapter

/**
 * Description: [IRecyclerView] 的包装 adapter：正常状态下是内部条目（位置不变）加 footer，其他状态下只有一个状态条目
 */
class WrapperAdapter(
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        private val recyclerView: IRecyclerView
) : SimpleWrapperAdapter<RecyclerView.ViewHolder>(adapter) {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    init {
        (adapter as? WrapperAware)?.setWrapperAdapter(this)
    }

    fun getWrappedItemViewType(accumulatedPosition: Int): Int = wrappedAdapter.getItemViewType(accumulatedPosition)

    /**
     * Null means the position belongs to the inner adapter.
     */
    private fun ownType(position: Int): Int? = when {
        !recyclerView.isNormal -> TYPE_STATUS
        position == super.getItemCount() -> TYPE_FOOTER
        else -> null
    }

    override fun getItemCount(): Int = when {
        !recyclerView.isNormal -> 1
        recyclerView.isLoadMoreEnabled -> super.getItemCount() + 1
        else -> super.getItemCount()
    }

    /**
     * A BaseClickAdapter is asked through its own getWrappedItemViewType first; other adapters go
     * through the wrapper's default.
     */
    override fun getItemViewType(position: Int): Int = ownType(position)
            ?: (wrappedAdapter as? BaseClickAdapter<*, *>)?.getWrappedItemViewType(position)
            ?: super.getItemViewType(position)

    /**
     * Own rows use their negative type as id, so the two ids differ from each other.
     */
    override fun getItemId(position: Int): Long = ownType(position)?.toLong() ?: super.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // No inflation happens here: both own types reuse the single view held by the list.
        TYPE_STATUS -> Holder(recyclerView.statusView)
        TYPE_FOOTER -> Holder(recyclerView.footerView)
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Own rows have nothing to bind.
        if (holder !is Holder) super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is Holder) dispatch(holder) { it.onAttached() } else super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is Holder) dispatch(holder) { it.onDetached() } else super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The inner adapter never created own holders, so it is not told when they are recycled.
        if (holder !is Holder) super.onViewRecycled(holder)
    }

    private fun dispatch(holder: Holder, event: (AttachStateListener) -> Unit) {
        val group = holder.itemView as? ViewGroup ?: return
        // Only direct children are checked. For the placeholder, that means each status view that
        // implements the listener, hidden ones included.
        for (i in 0 until group.childCount) (group.getChildAt(i) as? AttachStateListener)?.let(event)
    }

    override fun onHandleWrappedAdapterItemRangeChanged(positionStart: Int, itemCount: Int) {
        // Outside the normal status the only row is the placeholder, so inner positions mean
        // nothing. setStatus rebuilds everything when the list returns to normal.
        if (recyclerView.isNormal) super.onHandleWrappedAdapterItemRangeChanged(positionStart, itemCount)
    }

    override fun onHandleWrappedAdapterItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        if (recyclerView.isNormal) super.onHandleWrappedAdapterItemRangeChanged(positionStart, itemCount, payload)
    }

    override fun onHandleWrappedAdapterItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (recyclerView.isNormal) super.onHandleWrappedAdapterItemRangeInserted(positionStart, itemCount)
    }

    override fun onHandleWrappedAdapterItemRangeRemoved(positionStart: Int, itemCount: Int) {
        if (recyclerView.isNormal) super.onHandleWrappedAdapterItemRangeRemoved(positionStart, itemCount)
    }

    override fun onHandleWrappedAdapterRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        if (recyclerView.isNormal) super.onHandleWrappedAdapterRangeMoved(fromPosition, toPosition, itemCount)
    }

    private companion object {
        /**
         * Int.MIN_VALUE and the next value stay clear of the small view types inner adapters
         * usually return.
         */
        const val TYPE_STATUS = Int.MIN_VALUE
        const val TYPE_FOOTER = Int.MIN_VALUE + 1
    }
}
