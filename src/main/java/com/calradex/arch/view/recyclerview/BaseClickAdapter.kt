/*
 * An adapter base that stores optional item and child click callbacks and, on each bind, hands
 * itself to ClickableViewHolder instances so they can read those callbacks and items.
 * onBindViewHolder attaches the adapter, sets up or clears the item click, binds data and then
 * calls bindItem, which runs for every holder type. Recycle and detach events are forwarded only
 * to clickable holders. A WrapperAdapter given through WrapperAware answers view-type queries for
 * positions.
 */
package com.calradex.arch.view.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseClickAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>(), WrapperAware {
  /**
   * Callbacks receive the clicked view, the item at the holder's current position and that
   * position; null means none is registered.
   */
  private var itemClickListener: ((View, T, Int) -> Unit)? = null
  private var childClickListener: ((View, T, Int) -> Unit)? = null

  /**
   * 获取对应位置的对应的数据实体
   */
  abstract fun getItem(position: Int): T

  private var wrapperAdapter: WrapperAdapter? = null
  /**
   * 在这儿注册子控件的点击事件（注意一定不能注册item的点击事件），这是因为
   * [ClickableViewHolder.bindItemClick]会检测是否有item的点击事件，如果有item
   * 的点击事件，就会进行注册，反之则解绑，这样才能在外面注册item的点击事件的时候
   * 修改点击效果。
   *
   */
  open fun bindItem(holder: VH, position: Int, item: T) {}

  @Suppress("UNCHECKED_CAST")
  override fun onBindViewHolder(holder: VH, position: Int) {
    if (holder is ClickableViewHolder<*>) {
      val viewholder = holder as ClickableViewHolder<T>
      //为viewholder设置adapter
      viewholder.setAdapter(this as BaseClickAdapter<Any, *>)
      //注册item点击事件
      viewholder.bindItemClick(holder.itemView.context, position, getItem(position))
      //绑定数据
      viewholder.bindData(holder.itemView.context, position, getItem(position))
    }
    // Called for every holder after bindData.
    bindItem(holder, position, getItem(position))
  }

  override fun onViewRecycled(holder: VH) {
    if (holder is ClickableViewHolder<*>) {
      holder.recycle()
    }
  }

  override fun onViewDetachedFromWindow(holder: VH) {
    if (holder is ClickableViewHolder<*>) {
      holder.detach()
    }
  }

  fun setItemClickListener(listener: (View, T, Int) -> Unit) {
    this.itemClickListener = listener
  }

  fun setChildClickListener(listener: (View, T, Int) -> Unit) {
    this.childClickListener = listener
  }

  fun getItemClickListener(): ((View, T, Int) -> Unit)? = itemClickListener

  fun getChildClickListener(): ((View, T, Int) -> Unit)? = childClickListener

  override fun setWrapperAdapter(adapter: WrapperAdapter) {
    this.wrapperAdapter = adapter
  }

  /**
   * Throws when no WrapperAdapter has been set; otherwise it passes the accumulated position
   * through unchanged.
   */
  open fun getWrappedItemViewType(accumulatedPosition: Int): Int {
    if (wrapperAdapter == null) {
      throw NullPointerException("为设置WrapperAdapter")
    }
    return wrapperAdapter!!.getWrappedItemViewType(accumulatedPosition)
  }
}
