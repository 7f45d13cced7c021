// The search screen's presenter: keeps the keyword in force and passes typed text on to the keyword panel.
package com.tencent.ait.search.presenter

import android.os.Bundle
import com.tencent.ait.search.contract.SearchView
import nucleus5.presenter.Presenter

class SearchPresenter2 : Presenter<SearchView>() {

    private var mKeyword: String? = null

    private var mView: SearchView? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        mKeyword = savedState?.getString("keyword")
    }

    override fun onSave(state: Bundle) {
        super.onSave(state)
        state.putString("keyword", mKeyword)
    }

    override fun onDestroy() {
        super.onDestroy()
        mView?.unregisterKeywordListener()
        mView = null
    }

    /**
     * Each edit of the search box goes to the keyword panel as a keyword that was not chosen by
     * the user, so the panel shows suggestions for it (or its default rows when it is empty).
     */
    fun attachView(view: SearchView) {
        mView = view
        view.registerKeywordListener { view.onKeywordApply(it, false) }
    }

    fun currentKeyword(): String? = mKeyword

    fun applyKeyword(keyword: String) {
        mKeyword = keyword
    }
}
