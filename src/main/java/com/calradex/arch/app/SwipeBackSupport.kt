package com.calradex.arch.app

/**
 * A screen that may be closed by swiping back.
 */
interface SwipeBackSupport {
    fun isSupportSwipeBack(): Boolean

    fun setSwipeBackEnableSupport(enable: Boolean)
}
