/*
 * Both methods turn dp into pixels using the system density, rounded: 10 dp at density 2.75 gives
 * 27.5 + 0.5 = 28.
 */
package com.calradex.arch.utils

import android.content.res.Resources

object DensityUtils {
    fun dpToPx(value: Number): Int {
        var scale = Resources.getSystem().displayMetrics.density;
        return (value.toFloat() * scale + 0.5f).toInt();
    }

    fun dpToPixels(value: Number): Int {
        var scale = Resources.getSystem().displayMetrics.density;
        return (value.toFloat() * scale + 0.5f).toInt();
    }
}
