/*
 * Placeholder row whose `bindData` does nothing, so the inflated view is shown unchanged whatever
 * the data is.
 */
package com.tencent.ait.flow.viewholder

import android.content.Context
import android.view.View
import com.calradex.arch.view.recyclerview.ClickableViewHolder

class EmptyViewHolder(itemView: View) : ClickableViewHolder<Any>(itemView) {

    override fun bindData(context: Context, position: Int, data: Any) {
    }
}
