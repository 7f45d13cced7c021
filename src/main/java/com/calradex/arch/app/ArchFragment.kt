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

    override fun onResume() {
        super.onResume()
        supportDelegate.onFragmentResume(this)
        // A page not set up yet (no onLazyInit, e.g. a ViewPager's offscreen page) gets its
        // presenter's results only once it is: see onLazyInitDone.
        if (supportDelegate.isLazyInitPending()) {
            presenter?.dropView()
            viewDropped = true
        }
    }

    private var viewDropped = false

    /** Called right after [onLazyInit]: the presenter's held results now reach the view. */
    @Suppress("UNCHECKED_CAST")
    fun onLazyInitDone() {
        if (viewDropped && isResumed) {
            viewDropped = false
            (presenter as Presenter<Any>?)?.takeView(this)
        }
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
