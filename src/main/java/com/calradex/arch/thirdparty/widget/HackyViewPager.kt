/*
 * A ViewPager that catches IllegalArgumentException thrown by the base class's touch interception
 * and treats that event as not intercepted.
 */
package com.calradex.arch.thirdparty.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import android.support.v4.view.ViewPager

class HackyViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
