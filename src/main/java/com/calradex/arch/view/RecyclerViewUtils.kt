// Where a linear list is scrolled to, so it can be restored after recreation.
package com.calradex.arch.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

object RecyclerViewUtils {

    /**
     * The first visible position and the pixel offset of its top from the list's top padding;
     * [0, 0] when the list is not laid out linearly or shows nothing.
     */
    fun getPositionAndOffset(recyclerView: RecyclerView): IntArray {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return intArrayOf(0, 0)
        val position = layoutManager.findFirstVisibleItemPosition()
        val first = layoutManager.findViewByPosition(position) ?: return intArrayOf(0, 0)
        return intArrayOf(position, first.top - recyclerView.paddingTop)
    }
}
