package com.calradex.arch.utils

import android.content.res.Resources

fun Number.dpToPx(): Int {
    var scale = Resources.getSystem().displayMetrics.density;
    // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
    return (this.toFloat() * scale + 0.5f).toInt();
}

fun Number.dpToPixels(): Int {
    var scale = Resources.getSystem().displayMetrics.density;
    return (this.toFloat() * scale + 0.5f).toInt();
}
