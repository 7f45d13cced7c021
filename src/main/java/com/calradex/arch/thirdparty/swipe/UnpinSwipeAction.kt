/*
 * Default swipe result that clears isPinned on a pinned item and refreshes its row, leaving
 * unpinned items untouched. Once onCleanUp has set the adapter to null, the action no longer does
 * anything.
 */
package com.calradex.arch.thirdparty.swipe

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault

internal class UnpinSwipeAction<T : Pinnable>(
    private var adapter: DragSwipeAdapter<T, *>?,
    private val position: Int
) : SwipeResultActionDefault(){

    override fun onPerformAction() {
        super.onPerformAction()
        val item = adapter?.getItem(position)
        item?.apply {
            if (isPinned) {
                isPinned = false
                adapter?.refreshItem(position)
            }
        }
    }

    override fun onCleanUp() {
        super.onCleanUp()
        adapter = null
    }
}
