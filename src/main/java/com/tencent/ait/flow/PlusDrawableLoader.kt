/*
 * Loads the black plus icon with 13dp square bounds, needed because setCompoundDrawables draws a
 * drawable only at the bounds it already has.
 */
package com.tencent.ait.flow

import android.graphics.drawable.Drawable

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.DensityUtils.dpToPx

internal object PlusDrawableLoader {

    fun getPlusDrawable(): Drawable? {
        val drawable = getApplicationContext().getDrawable(R.drawable.flow_ic_plus_black)
        drawable?.run {
            setBounds(0, 0, dpToPx(13), dpToPx(13))
        }
        return drawable
    }

}
