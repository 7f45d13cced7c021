// Horizontal layout manager of a topic card's picture lines: runs leftwards when right is set, and
// scrolls smoothly at a slow, steady pace so a line drifts on.
package com.tencent.ait.flow.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

class FlowLayoutManager(context: Context, right: Boolean = false) :
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, right) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // About one inch every four seconds.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = 4000f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
