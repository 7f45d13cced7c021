package com.tencent.ait.flow

import android.view.View

/**
 * Wraps a function taking the clicked view as a View.OnClickListener.
 */
internal class FunctionClickListener(private val clickHandler: (View) -> Any?) : View.OnClickListener {

    /**
     * The handler's result is discarded, so any lambda taking a View fits.
     */
    override fun onClick(view: View) {
        clickHandler(view)
    }
}
