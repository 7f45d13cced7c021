/*
 * Composite tab of the search results. The list behaviour lives in AbsSearchResultFragment, and
 * onCreate adds a factory that builds a CompositePresenter from the fragment's arguments, which
 * must be set because !! throws otherwise.
 */
package com.tencent.ait.search

import android.os.Bundle
import com.tencent.ait.search.presenter.CompositePresenter
import com.tencent.ait.search.contract.SearchResultCallback
import nucleus5.factory.PresenterFactory

/**
 * 综合界面界面
 */
class SearchResultCompositeFragment : AbsSearchResultFragment<CompositePresenter, SearchResultCallback>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenterFactory(object : PresenterFactory<CompositePresenter> {
            override fun createPresenter(): CompositePresenter {
                return CompositePresenter(arguments!!)
            }
        })
    }
}
