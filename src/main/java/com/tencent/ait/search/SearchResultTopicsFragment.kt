/*
 * Topics tab of the search results. The list behaviour lives in AbsSearchResultFragment, and
 * onCreate adds a factory that builds a TopicsPresenter from the fragment's arguments, which must
 * be set because !! throws otherwise.
 */
package com.tencent.ait.search

import android.os.Bundle
import com.tencent.ait.search.presenter.TopicsPresenter
import com.tencent.ait.search.contract.SearchResultCallback
import nucleus5.factory.PresenterFactory

class SearchResultTopicsFragment : AbsSearchResultFragment<TopicsPresenter, SearchResultCallback>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenterFactory(object : PresenterFactory<TopicsPresenter> {
            override fun createPresenter(): TopicsPresenter {
                return TopicsPresenter(arguments!!)
            }
        })
    }
}
