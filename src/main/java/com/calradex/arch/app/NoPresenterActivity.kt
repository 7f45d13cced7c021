package com.calradex.arch.app

import nucleus5.presenter.Presenter

/**
 * An [ArchActivity] without a presenter.
 */
open class NoPresenterActivity : ArchActivity<Presenter<*>>()
