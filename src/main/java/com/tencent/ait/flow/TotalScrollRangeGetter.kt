/*
 * Function object that returns the AppBarLayout's current totalScrollRange each time it is
 * invoked.
 */
package com.tencent.ait.flow

import android.support.design.widget.AppBarLayout

internal class TotalScrollRangeGetter(private val layout: AppBarLayout) : () -> Int {

    override fun invoke(): Int {
        return layout.totalScrollRange
    }
}
