/*
 * Adapts a Kotlin lambda to View.OnClickListener by handing each clicked view, possibly null,
 * straight to it.
 */
package com.tencent.ait.core.view

import android.view.View

/**
 * 将点击事件转发给 Function 的 OnClickListener
 */
internal class FunctionClickListener(private val callback: (view: View?) -> Unit) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        callback(view)
    }
}
