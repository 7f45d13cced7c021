package com.calradex.arch.app

import nucleus5.presenter.Presenter

/**
 * A [SwipeBackArchActivity] without a presenter.
 */
open class SwipeBackNoPresenterActivity : SwipeBackArchActivity<Presenter<*>>()
