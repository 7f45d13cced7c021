package com.calradex.arch.app

import android.os.Bundle
import nucleus5.presenter.Presenter
import nucleus5.view.NucleusSupportFragment

/**
 * Base fragment: a nucleus presenter, lazy init and visibility callbacks through
 * [FragmentVisibilityDelegate], and the first look at back presses.
 */
open class ArchFragment<P : Presenter<*>> : NucleusSupportFragment<P>(), ISupportLifecycle, BackPressListener {
    override val supportDelegate = FragmentVisibilityDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportDelegate.setSavedState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        supportDelegate.onFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        supportDelegate.onFragmentPause(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        supportDelegate.onHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        supportDelegate.onUserVisibleHintChanged(this, isVisibleToUser)
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
    }

    override fun onSupportVisible() {
    }

    override fun onSupportInvisible() {
    }

    override fun onBackPressedSupport() = false
}
