// Colours an activity's theme gives: the status bar colour.
package com.calradex.arch.utils

import android.content.Context
import android.graphics.Color

object ThemeUtils {
    /**
     * The theme's `android:statusBarColor` (AppCompat themes set it from colorPrimaryDark), black
     * where the theme has none.
     */
    fun getStatusBarColor(context: Context): Int {
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.statusBarColor))
        val color = attrs.getColor(0, Color.BLACK)
        attrs.recycle()
        return color
    }
}
