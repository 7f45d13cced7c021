package com.calradex.arch.thirdparty.swipe

import com.h6ah4i.android.widget.advrecyclerview.c.a.c

internal class PinSwipeAction<T : Pinnable>(
    private var adapter: DragSwipeAdapter<T, *>?,
    private val position: Int
) : c(){

    private var unpinned: Boolean = false

    override fun a() {
        super.a()
        val item = adapter?.getItem(position)
        item?.apply {
            // An already pinned item is left alone, with no refresh.
            if (!isPinned) {
                isPinned = true
                adapter?.refreshItem(position)
                unpinned = true
            }
        }
    }

    override fun b() {
        super.b()
        adapter?.onDetached()
    }

    override fun c() {
        super.c()
        // Dropping the adapter makes its later null-safe calls here do nothing.
        adapter = null
    }
}
