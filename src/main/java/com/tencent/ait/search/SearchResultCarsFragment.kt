/*
 * Cars tab of the search results. The list behaviour lives in AbsSearchResultFragment, and
 * onCreate adds a factory that builds a CarsPresenter from the fragment's arguments, which must be
 * set because !! throws otherwise.
 */
package com.tencent.ait.search

import android.os.Bundle
import com.tencent.ait.search.presenter.CarsPresenter
import com.tencent.ait.search.contract.SearchResultCallback
import nucleus5.factory.PresenterFactory

/**
 * 车模块
 */
class SearchResultCarsFragment : AbsSearchResultFragment<CarsPresenter, SearchResultCallback>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenterFactory(object : PresenterFactory<CarsPresenter> {
            override fun createPresenter(): CarsPresenter {
                return CarsPresenter(arguments!!)
            }
        })
    }
}
