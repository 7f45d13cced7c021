/*
 * Swipeable row holder that sends its clicks back to its BaseClickAdapter. The adapter must be set
 * with setAdapter before any click or bind method runs, because the lateinit field is read each
 * time. Row clicks go to the adapter's item listener, and clicks on views registered through
 * setViewClickListener go to its child listener. Each listener gets the view, the item at the
 * current adapterPosition and that position.
 */
package com.calradex.arch.thirdparty.swipe

import android.content.Context
import android.support.annotation.IdRes
import android.view.View
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder

abstract class BaseItemViewHolder<T>(itemView: View) : AbstractSwipeableItemViewHolder(itemView) {
    private lateinit var mAdapter: BaseClickAdapter<T, *>

    fun setAdapter(adapter: BaseClickAdapter<T, *>) {
        this.mAdapter = adapter
    }


    /**
     * 传入Item中可点击的View的id
     */
    fun setViewClickListener(@IdRes viewID: Int) {
        bindDebounced(itemView.findViewById<View>(viewID), ::invokeClick)
    }

    fun invokeClick(v: View) {
        mAdapter.getChildClickListener()?.invoke(v, mAdapter.getItem(adapterPosition), adapterPosition)
    }

    fun invokeItemClick(v: View) {
        mAdapter.getItemClickListener()?.invoke(v, mAdapter.getItem(adapterPosition), adapterPosition)
    }

    /**
     * 帮助绑定点击事件的方法，子类可直接使用
     */
    fun bindClickListeners(context: Context, position: Int, item: T) {
        // With no item listener, the row's click listener is removed and the row is marked not
        // clickable. Otherwise it is clickable again.
        if (mAdapter.getItemClickListener() == null) {
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        } else {
            itemView.isClickable = true
            bindDebounced(itemView, ::invokeItemClick)
        }
    }

    /**
     * 开始侧滑时调用
     */
    open fun onSwipeStarted() {

    }

    /**
     * 结束侧滑时调用
     */
    open fun onSwipeEnded() {

    }

    abstract fun bindItem(context: Context, position: Int, item: T)
}
