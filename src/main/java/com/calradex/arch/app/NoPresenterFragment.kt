package com.calradex.arch.app

import nucleus5.presenter.Presenter

/**
 * An [ArchFragment] without a presenter.
 */
open class NoPresenterFragment : ArchFragment<Presenter<*>>()
