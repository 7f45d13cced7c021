/*
 * Click debouncing that drops any click arriving within 500 ms of the last accepted one. Both
 * bindDebounced and debounce read and write the single file-level lastClickTime. The window is
 * therefore shared by every view and listener they wrap, not kept per view.
 */
package com.calradex.arch.utils

import android.view.View
import com.calradex.arch.utils.Logger.infoLazy
import com.calradex.arch.utils.Logger.warnLazy

//防抖时间间隔
private val DEBOUNCE_INTERVAL_MS = 500
//最近一次点击的时间
private var lastClickTime = -1L

/**
 * 绑定一个带有防抖效果的点击事件监听器。
 */
fun bindDebounced(view: View?, listener: ((View) -> Unit)?) {
    if (view == null || listener == null) {
        return
    }
    view.setOnClickListener(ClickListenerAdapter {
        // -1 means no click has been accepted yet. A click exactly 500 ms after the last one is
        // still dropped, because the test uses <=.
        if (lastClickTime != -1L && System.currentTimeMillis() - lastClickTime <= DEBOUNCE_INTERVAL_MS) {
            warnLazy(BindIgnoredMessage)
        } else {
            lastClickTime = System.currentTimeMillis()
            listener(view)
            infoLazy(BindEffectiveMessage)
        }
    })
}

/**
 * 实现防抖逻辑，即在一段时间内重复的点击事件只有第一次会被触发。
 *
 * @param listener 非防抖逻辑的点击事件监听器。
 * @return 防抖后的点击事件监听器。
 */
fun debounce(listener: ((View) -> Unit)?): ((View) -> Unit)? {
    if (listener == null) return null
    return {
        if (lastClickTime != -1L && System.currentTimeMillis() - lastClickTime <= DEBOUNCE_INTERVAL_MS) {
            warnLazy(DebounceIgnoredMessage)
        } else {
            lastClickTime = System.currentTimeMillis()
            listener.invoke(it)
            infoLazy(DebounceEffectiveMessage)
        }
    }
}
