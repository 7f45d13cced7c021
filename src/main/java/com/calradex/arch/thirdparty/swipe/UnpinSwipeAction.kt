package com.calradex.arch.thirdparty.swipe

import com.h6ah4i.android.widget.advrecyclerview.c.a.b_2

internal class UnpinSwipeAction<T : Pinnable>(
    private var adapter: DragSwipeAdapter<T, *>?,
    private val position: Int
) : b_2(){

    override fun a() {
        super.a()
        val item = adapter?.getItem(position)
        item?.apply {
            // Only a pinned item changes and gets refreshed.
            if (isPinned) {
                isPinned = false
                adapter?.refreshItem(position)
            }
        }
    }

    override fun c() {
        super.c()
        // Later adapter calls here become no-ops.
        adapter = null
    }
}
