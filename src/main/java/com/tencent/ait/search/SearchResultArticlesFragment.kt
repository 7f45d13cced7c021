/*
 * Articles tab of the search results. The list behaviour lives in AbsSearchResultFragment, and
 * onCreate adds a factory that builds an ArticlesPresenter from the fragment's arguments, which
 * must be set because !! throws otherwise.
 */
package com.tencent.ait.search

import android.os.Bundle
import com.tencent.ait.search.presenter.ArticlesPresenter
import com.tencent.ait.search.contract.SearchResultCallback
import nucleus5.factory.PresenterFactory

class SearchResultArticlesFragment : AbsSearchResultFragment<ArticlesPresenter, SearchResultCallback>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenterFactory(object : PresenterFactory<ArticlesPresenter> {
            override fun createPresenter(): ArticlesPresenter {
                return ArticlesPresenter(arguments!!)
            }
        })
    }
}
