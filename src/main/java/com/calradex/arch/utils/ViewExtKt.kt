/*
 * Extension helpers write a view's visibility only when it actually changes, and isPointInView
 * tests a point in the parent's coordinates against the view's bounds shifted by its rounded
 * translation.
 */
package com.calradex.arch.utils

import android.view.View

fun View.show() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun View.hide() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

fun View.gone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

/**
 * 判断x y坐标是否处于[v]这个view中。
 */
fun isPointInView(v: View, x: Int, y: Int): Boolean {
    // 加上view的translationX以及translationY，使判定区域与view当前显示的位置一致
    val xOffset = (v.translationX + 0.5f).toInt()
    val yOffset = (v.translationY + 0.5f).toInt()
    // Both ranges include their ends: left 10, right 50 and translationX 4.6 give an offset of 5,
    // so any x from 15 to 55 counts as inside.
    return x in (v.left + xOffset)..(v.right + xOffset)  && y in (v.top + yOffset)..(v.bottom + yOffset)
}
