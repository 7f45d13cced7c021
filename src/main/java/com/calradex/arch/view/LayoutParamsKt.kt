/*
 * Builds layout params of the class that matches the view's current parent, with width matchParent
 * and height wrapContent, so the result suits that parent's layout type.
 */
package com.calradex.arch.view

import android.support.constraint.ConstraintLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.SlidingPaneLayout
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * 创建某个view的parent对应的布局参数.
 */
fun View.createParentLayoutParams(): ViewGroup.LayoutParams {
    // A detached view, or one whose parent is not a ViewGroup, falls back to ViewGroup and ends in
    // the else branch.
    val klass = (parent as? ViewGroup)?.javaClass ?: ViewGroup::class.java
    // Classes are compared exactly, so a subclass of a listed layout, such as a custom
    // FrameLayout, gets plain ViewGroup.LayoutParams instead of its base layout's params.
    return when (klass) {
        FrameLayout::class.java -> FrameLayout.LayoutParams(matchParent, wrapContent)
        LinearLayout::class.java -> LinearLayout.LayoutParams(matchParent, wrapContent)
        LinearLayoutCompat::class.java -> LinearLayoutCompat.LayoutParams(matchParent, wrapContent)
        RelativeLayout::class.java -> RelativeLayout.LayoutParams(matchParent, wrapContent)
        CoordinatorLayout::class.java -> CoordinatorLayout.LayoutParams(matchParent, wrapContent)
        SlidingPaneLayout::class.java -> SlidingPaneLayout.LayoutParams(matchParent, wrapContent)
        RecyclerView::class.java -> RecyclerView.LayoutParams(matchParent, wrapContent)
        ConstraintLayout::class.java -> ConstraintLayout.LayoutParams(matchParent, wrapContent)
        else -> ViewGroup.LayoutParams(matchParent, wrapContent)
    }
}
