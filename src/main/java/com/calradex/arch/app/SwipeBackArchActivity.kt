package com.calradex.arch.app

import nucleus5.presenter.Presenter

/**
 * An [ArchActivity] whose swipe-back can be turned off by the screen or its fragment.
 */
open class SwipeBackArchActivity<P : Presenter<*>> : ArchActivity<P>(), SwipeBackSupport {
    private var swipeBackEnable = true

    override fun isSupportSwipeBack() = swipeBackEnable

    override fun setSwipeBackEnableSupport(enable: Boolean) {
        swipeBackEnable = enable
    }
}
