package com.calradex.arch.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nucleus5.presenter.Presenter
import nucleus5.view.NucleusSupportFragment

/**
 * Base fragment: a nucleus presenter, lazy init and visibility callbacks through
 * [FragmentVisibilityDelegate], and the first look at back presses.
 */
open class ArchFragment<P : Presenter<*>> : NucleusSupportFragment<P>(), ISupportLifecycle, BackPressListener, StatusBarListener {
    override val supportDelegate = FragmentVisibilityDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportDelegate.setSavedState(savedInstanceState)
    }

    /** Set while the presenter is kept from this fragment because it is not really visible. */
    private var presenterViewDropped = false

    override fun onResume() {
        super.onResume()
        presenterViewDropped = false
        supportDelegate.onFragmentResume(this)
        // Nucleus gives the presenter this view on resume; a page that is not really visible gives it
        // back, so that results arrive after onLazyInit, once onSupportVisible takes it again.
        if (!supportDelegate.isFullyVisible(this)) dropPresenterView()
    }

    private fun dropPresenterView() {
        presenter?.dropView()
        presenterViewDropped = true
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

    @Suppress("UNCHECKED_CAST")
    override fun onSupportVisible() {
        if (presenterViewDropped) {
            presenterViewDropped = false
            (presenter as Presenter<Any>?)?.takeView(this)
        }
    }

    override fun onSupportInvisible() {
        if (isResumed) dropPresenterView()
    }

    override fun onBackPressedSupport() = false

    /** The fragment's content: a layout id to inflate, or a ready view. */
    open fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        when (val content = onBindView(inflater, container, savedInstanceState)) {
            is Int -> inflater.inflate(content, container, false)
            else -> content as? View
        }

    /** Shows or hides the up button of the hosting [ArchActivity]. */
    fun setNavigateUpEnable(enable: Boolean) {
        (activity as? ArchActivity<*>)?.navigateUpEnable = enable
    }

    open fun setTitle(title: Int) {
        activity?.setTitle(title)
    }

    open fun setTitle(title: String?) {
        activity?.title = title
    }

    /** The fragment's view; support 28's Fragment has no requireView. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /** Sets the up icon of the hosting [ArchActivity]'s toolbar. */
    fun setNavigateUpIcon(resId: Int) {
        (activity as? ArchActivity<*>)?.toolBar?.setNavigationIcon(resId)
    }

    /** False: the host applies its own status bar; a fragment that sets it itself returns true. */
    override fun setStatusBarSupport(): Boolean = false
}
