package com.tencent.ait

import com.tencent.ait.presenter.FlowNewCountPresenter
import nucleus5.factory.PresenterFactory

object MainPresenterFactory : PresenterFactory<FlowNewCountPresenter> {
    /**
     * Method that creates a new Presenter instance.
     *
     * @return a new instance of a Presenter
     */
    override fun createPresenter(): FlowNewCountPresenter {
        // Each call returns a new presenter. The object itself holds no state.
        return FlowNewCountPresenter()
    }
}
