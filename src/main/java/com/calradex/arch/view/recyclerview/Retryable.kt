/*
 * Takes a retry click callback; its type also allows null.
 */
package com.calradex.arch.view.recyclerview

import android.view.View

interface Retryable {
    /**
     * 设置重试点击事件
     */
    fun setRetryListener(block: ((View) -> Unit)?)
}
