package com.calradex.arch.app

/**
 * Gets the back press before its host; true when it was consumed.
 */
interface BackPressListener {
    fun onBackPressedSupport(): Boolean
}
