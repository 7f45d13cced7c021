package com.calradex.arch.utils

/**
 * Supplies a fixed message as a function object, so Logger's lazy methods fetch it only when the
 * level is enabled.
 */
internal object BindEffectiveMessage : () -> String {
    private fun getMessage(): String {
        return "点击生效"
    }

    override fun invoke(): String {
        return getMessage()
    }
}
