/*
 * Swipe result that leaves the row slid off in the swiped direction and marks its item pinned. The
 * adapter reference stays until onCleanUp sets it to null. After that, every callback is a no-op.
 */
package com.calradex.arch.thirdparty.swipe

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection

internal class PinSwipeAction<T : Pinnable>(
    private var adapter: DragSwipeAdapter<T, *>?,
    private val position: Int
) : SwipeResultActionMoveToSwipedDirection(){

    private var unpinned: Boolean = false

    override fun onPerformAction() {
        super.onPerformAction()
        val item = adapter?.getItem(position)
        item?.apply {
            // An item that is already pinned is left alone and is not refreshed.
            if (!isPinned) {
                isPinned = true
                adapter?.refreshItem(position)
                unpinned = true
            }
        }
    }

    override fun onSlideAnimationEnd() {
        super.onSlideAnimationEnd()
        adapter?.onDetached()
    }

    override fun onCleanUp() {
        super.onCleanUp()
        adapter = null
    }
}
