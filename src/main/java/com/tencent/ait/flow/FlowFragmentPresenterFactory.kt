/*
 * Presenter factory that FlowFragment installs in onCreate; each createPresenter call builds a new
 * FlowPresenter2.
 */
package com.tencent.ait.flow

import com.tencent.ait.flow.presenter.FlowPresenter2
import nucleus5.factory.PresenterFactory

object FlowFragmentPresenterFactory : PresenterFactory<FlowPresenter2> {
    fun newPresenter(): FlowPresenter2 {
        return FlowPresenter2()
    }

    override fun createPresenter(): FlowPresenter2 {
        return newPresenter()
    }
}
