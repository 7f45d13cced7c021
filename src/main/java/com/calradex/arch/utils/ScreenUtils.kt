// Screen measures the system decides: the height of the status bar.
package com.calradex.arch.utils

import android.content.Context

object ScreenUtils {
    /**
     * The status bar's height in pixels, 0 where the system has none.
     */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
