/*
 * A ViewHolder base that sends clicks to the listeners stored on its adapter, looking up the item
 * from the holder's adapter position at click time instead of the position it was bound with.
 * setAdapter must run before any bind or click method, since mAdapter is lateinit.
 */
package com.calradex.arch.view.recyclerview

import android.content.Context
import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calradex.arch.utils.bindDebounced

abstract class ClickableViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

  /**
   * 绑定数据
   */
  abstract fun bindData(context: Context, position: Int, data: T)

  open fun recycle() {}

  open fun detach() {
  }

  private lateinit var mAdapter: BaseClickAdapter<Any, *>
  fun setAdapter(adapter: BaseClickAdapter<Any, *>) {
    this.mAdapter = adapter
  }

  fun getAdapter(): BaseClickAdapter<Any, *> = mAdapter

  /**
   * Ids not found in itemView are ignored without error; a view that is found gets a debounced
   * click that goes to invokeClick.
   */
  fun bindClickListener(@IdRes id: Int) {
    val view = itemView.findViewById<View>(id)
    if (view != null) {
      bindDebounced(view, ::invokeClick)
    }
  }

  /**
   * 子控件被点击时，取得数据并传递给子控件的点击事件
   */
  fun invokeClick(v: View) {
    val adapterPosition = adapterPosition
    // At NO_POSITION the holder has no valid adapter position, so the click is dropped instead of
    // reading a wrong item.
    if (adapterPosition != RecyclerView.NO_POSITION) {
      mAdapter.getChildClickListener()?.invoke(v, mAdapter.getItem(adapterPosition), adapterPosition)
    }
  }

  /**
   * itemView被点击时，取得数据并传递给item的点击事件
   */
  fun invokeItemClick(v: View) {
    val adapterPosition = adapterPosition
    if (adapterPosition != RecyclerView.NO_POSITION) {
      mAdapter.getItemClickListener()?.invoke(v, mAdapter.getItem(adapterPosition), adapterPosition)
    }
  }

  fun bindItemClick(context: Context, position: Int, item: T) {
    // Clearing both the listener and clickability on every bind keeps a reused view from keeping
    // click behavior from an earlier binding.
    if (mAdapter.getItemClickListener() == null) {
      //如果没有item的点击事件，那么需要解除绑定，修改item点击的状态
      itemView.setOnClickListener(null)
      itemView.isClickable = false
    } else {
      //如果有item的点击事件，则绑定
      itemView.isClickable = true
      bindDebounced(itemView, ::invokeItemClick)
    }
  }

}
