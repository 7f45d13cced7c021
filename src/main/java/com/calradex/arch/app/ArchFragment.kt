package com.calradex.arch.app

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.R
import nucleus5.factory.PresenterFactory
import nucleus5.presenter.Presenter
import nucleus5.view.PresenterLifecycleDelegate
import nucleus5.view.ViewWithPresenter

/**
 * Base fragment: a nucleus presenter, lazy init and visibility callbacks through
 * [FragmentVisibilityDelegate], and the first look at back presses. The presenter has this view only
 * while the page is really visible (from onSupportVisible to onSupportInvisible), so that its results
 * arrive after onLazyInit.
 */
open class ArchFragment<P : Presenter<*>?> : Fragment(), ViewWithPresenter<P>, ISupportLifecycle, BackPressListener, StatusBarListener {
    override val supportDelegate = FragmentVisibilityDelegate()
    private val presenterDelegate = PresenterLifecycleDelegate<P>(null)

    override fun getPresenterFactory(): PresenterFactory<P>? = presenterDelegate.presenterFactory

    override fun setPresenterFactory(presenterFactory: PresenterFactory<P>?) = presenterDelegate.setPresenterFactory(presenterFactory)

    /** Null while no factory is set, as in nucleus (hence the nullable bound). */
    override fun getPresenter(): P = presenterDelegate.presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { presenterDelegate.onRestoreInstanceState(it.getBundle(PRESENTER_STATE_KEY)) }
        supportDelegate.setSavedState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState())
    }

    override fun onDestroy() {
        super.onDestroy()
        presenterDelegate.onDestroy()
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
        presenterDelegate.onResume(this)
    }

    override fun onSupportInvisible() {
        presenterDelegate.onDropView()
    }

    override fun onBackPressedSupport() = false

    /** The fragment's content: a layout id to inflate, or a ready view; a tool_bar in it becomes the host's action bar. */
    open fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        when (val content = onBindView(inflater, container, savedInstanceState)) {
            is Int -> inflater.inflate(content, container, false)
            else -> content as? View
        }?.also { view -> view.findViewById<Toolbar>(R.id.tool_bar)?.let { (activity as? ArchActivity<*>)?.replaceActionBar(it) } }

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

    private companion object {
        const val PRESENTER_STATE_KEY = "presenter_state"
    }
}
