// Even spacing around the items of a list or grid: half of each space on either side, so neighbours add up to one space.
package com.tencent.ait.core.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpaceItemDecoration(private val spaceH: Int, private val spaceV: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spaceH / 2, spaceV / 2, spaceH / 2, spaceV / 2)
    }
}
