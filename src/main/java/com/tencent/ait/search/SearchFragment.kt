/*
 * Runs the search screen: an edit box, a tabbed ViewPager of result pages from SearchAdapter, and
 * a child KeywordsFragment shown over them in a container. Text edits go to the single registered
 * keyword listener. Submitting a keyword sends the trimmed text to the presenter and to every
 * SearchPage, hides the overlay and resumes the current page's videos. Focusing the box shows the
 * overlay again and pauses those videos. Text, focus and page listeners are attached only between
 * onSupportVisible and onSupportInvisible, and back presses go to the current page first, then to
 * the overlay.
 */
package com.tencent.ait.search

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.support.v4.view.ViewPager
import com.calradex.arch.app.BackPressListener as BackPressSupport
import com.calradex.arch.app.SwipeBackSupport
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.thirdparty.layout.tab.SlidingTabLayout
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.KeyboardUtils
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.text.SimpleTextWatcher
import android.graphics.Color
import com.jaeger.library.StatusBarUtil
import com.tencent.ait.search.adapter.SearchAdapter
import com.tencent.ait.search.contract.SearchPage
import com.tencent.ait.search.contract.SearchView
import com.tencent.ait.search.presenter.SearchPresenter2
import kotlinx.android.synthetic.main.search_fragment_search.*
import nucleus5.factory.PresenterFactory

class SearchFragment : TrackFragment<SearchPresenter2>(), BackPressSupport, SearchView {

    /**
     * Reuses the KeywordsFragment already in the container, for example after a restore, so no
     * second instance is made; a new one is added in onLazyInit.
     */
    private val mFragment by lazy {
        childFragmentManager.findFragmentById(R.id.search_fragment_container) as? KeywordsFragment ?: KeywordsFragment()
    }

    private val mAdapter by lazy { SearchAdapter(childFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here so the factory is in place before onLazyInit calls presenter.attachView.
        setPresenterFactory(SearchPresenterFactory)
    }

    override fun onDestroyView() {
        // Drops the focus request posted in onLazyInit so it cannot run against a torn-down view;
        // the editor listeners are cleared for the same reason.
        view?.removeCallbacks(mRequestFocusRunnable)
        search_et.setOnEditorActionListener(null)
        search_et.onFocusChangeListener = null
        super.onDestroyView()
    }

    override fun onBackPressedSupport(): Boolean {
        val vp = search_vp
        // The current page gets the back press first if it implements BackPressSupport. Next,
        // re-showing a hidden keyword overlay consumes it. Only when the overlay is already
        // showing does the keywords fragment decide.
        if (mAdapter.getItem(vp.currentItem).run { this as? BackPressSupport }?.onBackPressedSupport() == true) return true
        if (showKeywords()) return true
        return mFragment.onBackPressedSupport()
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any {
        val view = inflater.inflate(R.layout.search_fragment_search, container, false)
        // The keyword argument becomes both the shared-element transition name and the hint;
        // without it the default text is used, which trySearch treats as "no hint".
        val keyword = arguments?.getString("keyword") ?: getString(R.string.search_default_text)
        /*注意这个动画过度*/
        view.findViewById<View>(R.id.search_rl).transitionName = keyword
        view.findViewById<TextView>(R.id.search_et).hint = keyword
        val vp = view.findViewById<ViewPager>(R.id.search_vp)
        vp.adapter = mAdapter
        val stl = view.findViewById<SlidingTabLayout>(R.id.search_stl)
        stl.setViewPager(vp)
        return view
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)
        (activity as? SwipeBackSupport)?.setSwipeBackEnableSupport(false)
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        search_vp.offscreenPageLimit = 3
        bindDebounced(search_btn_cancel) { onClick(it) }
        bindDebounced(search_iv_clear) { onClick(it) }
        // Both IME search and IME_NULL (Enter) go to trySearch, and its result tells the editor
        // whether the action was handled.
        search_et.setOnEditorActionListener { _, actionId, _ ->
            SearchTracker.onEditorAction(this)
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                return@setOnEditorActionListener trySearch()
            }
            return@setOnEditorActionListener false
        }
        // Only in use until onSupportVisible swaps in mFocusChangeListener, which also updates the
        // clear button.
        search_et.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showKeywords()
        }
        presenter.attachView(this)
        // Skips the transaction if the fragment is already attached, for example restored by the
        // child manager.
        if (!mFragment.isAdded) {
            childFragmentManager.beginTransaction().replace(R.id.search_fragment_container, mFragment).commit()
        }
        // Posted so focus is requested after layout; gaining focus then shows the keyword overlay
        // through the focus listener.
        view?.post(mRequestFocusRunnable)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Attached only while visible, so edits made while hidden do not reach the keyword
        // listener.
        search_et.addTextChangedListener(mTextWatcher)
        search_et.onFocusChangeListener = mFocusChangeListener
        search_vp.addOnPageChangeListener(mOnPageChangeListener)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        search_et.removeTextChangedListener(mTextWatcher)
        search_et.onFocusChangeListener = null
        search_vp.removeOnPageChangeListener(mOnPageChangeListener)
    }

    override fun setStatusBarSupport(): Boolean {
        StatusBarUtil.setColor(activity, Color.WHITE, 0)
        return true
    }

    /**
     * Holds a single listener, so registering again replaces the previous one.
     */
    override fun registerKeywordListener(block: (String) -> Unit) {
        mKeywordListener = block
    }

    override fun unregisterKeywordListener() {
        mKeywordListener = null
    }

    override fun getCurrentKeyword(): String? {
        return presenter.currentKeyword()
    }

    override fun navigateTo(position: Int) {
        search_vp.setCurrentItem(position, true)
    }

    /**
     * A manual apply (the user submitted) updates the whole screen; otherwise only the keywords
     * fragment is told.
     */
    override fun onKeywordApply(keyword: String, isManual: Boolean) {
        if (isManual) {
            // A new keyword returns to the first tab without animation; resubmitting the current
            // keyword keeps the tab.
            if (keyword != presenter.currentKeyword()) search_vp.setCurrentItem(0, false)
            presenter.applyKeyword(keyword.trim())
            // Pages get the keyword untrimmed, while the presenter and the keywords fragment get
            // the trimmed text.
            mAdapter.pages.forEach { if (it is SearchPage) it.tryApplyKeywordChange(keyword) }
            KeyboardUtils.hideSoftInput(this)
            hideKeywords()
            mFragment.onKeywordApply(keyword.trim(), isManual, true)
            // detach the watcher so that setting the text does not count as user input
            search_et.removeTextChangedListener(mTextWatcher)
            search_et.setText(keyword.trim())
            // Losing focus hides the clear button through the focus listener; the overlay stays
            // hidden because only gaining focus shows it.
            search_et.clearFocus()
            search_et.addTextChangedListener(mTextWatcher)
        } else {
            mFragment.onKeywordApply(keyword.trim(), isManual)
        }
    }

    private fun onClick(v: View) {
        when (v.id) {
            R.id.search_btn_cancel -> {
                KeyboardUtils.hideSoftInput(this)
                // Finishing after the transition lets the shared element named in onBindView
                // animate back.
                activity?.supportFinishAfterTransition()
                SearchTracker.onCancel(this)
            }
            // Goes through the text watcher, so the keywords fragment gets onKeywordCleared and
            // the listener gets the empty text.
            R.id.search_iv_clear -> search_et.setText(null)
        }
    }

    private fun onTextChanged(s: Editable?) {
        checkClearButtonVisibility(search_et.hasFocus())
        if (s == null || s.isEmpty()) {
            mFragment.onKeywordCleared()
        }
        applyTextChanged(s.toString())
    }

    private fun applyTextChanged(keyword: String) {
        mKeywordListener?.invoke(keyword)
    }

    /**
     * Example: text " bmw " applies "bmw". Blank text with a hint of "bmw" from the arguments
     * applies "bmw". Blank text with the default hint returns false, and the editor keeps the
     * action.
     */
    private fun trySearch(): Boolean {
        val search = search_et.text.toString()
        return if (search.trim().isNotBlank()) {
            onKeywordApply(search.trim(), true)
            true
        } else {
            val hint = search_et.hint.toString()
            if (hint != getApplicationContext().getString(R.string.search_default_text)) {
                onKeywordApply(hint, true)
                true
            } else {
                false
            }
        }
    }


    private fun hideKeywords() {
        // The guard keeps repeat calls harmless, and videos resume only when the overlay actually
        // goes away.
        if (mFragment.isHidden) return
        childFragmentManager.beginTransaction().hide(mFragment).commit()
        val vp = search_vp
        mAdapter.getItem(vp.currentItem).run { this as? SearchPage }?.tryResumeVideos()
    }

    private fun showKeywords(): Boolean {
        // Returns true only when it changed something, which lets onBackPressedSupport consume the
        // back press.
        return if (mFragment.isHidden) {
            childFragmentManager.beginTransaction().show(mFragment).commit()
            val vp = search_vp
            mAdapter.getItem(vp.currentItem).run { this as? SearchPage }?.tryPauseVideos()
            true
        } else {
            false
        }
    }

    private var mKeywordListener: ((String) -> Unit)? = null

    /**
     * The clear button shows only when the box has focus and holds text.
     */
    private fun checkClearButtonVisibility(hasFocus: Boolean) {
        if (hasFocus) {
            if (search_et.text.toString().isEmpty()) {
                search_iv_clear.hide()
            } else {
                search_iv_clear.show()
            }
        } else {
            search_iv_clear.hide()
        }
    }

    private val mTextWatcher = object : SimpleTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            onTextChanged(s)
        }
    }

    private val mFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        checkClearButtonVisibility(hasFocus)
        if (hasFocus) {
            showKeywords()
        }
    }

    private val mOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            SearchTracker.onPageChanged(this@SearchFragment, position)
        }
    }

    /**
     * Kept in a field so the same instance can be removed in onDestroyView.
     */
    private val mRequestFocusRunnable = Runnable {
        search_et.requestFocus()
    }

    /**
     * Stateless, so one shared object serves every fragment instance.
     */
    private object SearchPresenterFactory : PresenterFactory<SearchPresenter2> {
        override fun createPresenter(): SearchPresenter2 {
            return SearchPresenter2()
        }
    }
}
