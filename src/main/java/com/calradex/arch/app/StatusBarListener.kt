package com.calradex.arch.app

/**
 * Sets the host's status bar itself; false lets the host apply its own.
 */
interface StatusBarListener {
    fun setStatusBarSupport(): Boolean
}
