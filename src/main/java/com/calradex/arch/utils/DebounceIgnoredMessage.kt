/*
 * Supplies a fixed message as a function object for Logger's lazy methods in debounce.
 */
package com.calradex.arch.utils

internal object DebounceIgnoredMessage : () -> String {
    private fun getMessage(): String {
        return "点击未生效"
    }

    override fun invoke(): String {
        return getMessage()
    }
}
