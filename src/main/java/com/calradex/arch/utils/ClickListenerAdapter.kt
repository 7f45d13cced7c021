/*
 * Wraps a Kotlin function as a View.OnClickListener, passing the clicked view straight through to
 * it.
 */
package com.calradex.arch.utils

import android.view.View

/**
 * 承载的{@link View.OnClickListener}的适配器。
 */
internal class ClickListenerAdapter(val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        function(v)
    }
}
