// 综合: the composite result page — a suggested keyword, the first car series, topics and articles, with links to the other tabs.
package com.tencent.ait.search.presenter

import android.os.Bundle
import android.os.Parcelable
import com.calradex.arch.rx.applyInterceptors
import com.tencent.ait.search.contract.SearchResultCallback
import com.tencent.ait.search.data.SearchActionTypes
import com.tencent.ait.search.data.SearchResultAction
import io.reactivex.Observable

class CompositePresenter(args: Bundle) : SearchPresenter<SearchResultCallback>(args) {

    /**
     * The page number is ignored: the whole result comes from one call, and the answer always
     * reports no further page.
     */
    override fun request(keyword: String, page: Int): Observable<Pair<List<Parcelable>, Boolean>> {
        return service.search(keyword).applyInterceptors().map { result ->
            val rows = ArrayList<Parcelable>()
            // A suggestion row appears only when the server suggests a non-empty keyword that
            // differs from the typed one. For example, typing "abc" with suggestion "abd" adds the
            // row, while suggestion "abc" or "" adds nothing.
            result.suggestKeyword?.takeIf { it.isNotEmpty() && it != keyword }?.let {
                rows.add(SearchResultAction(SearchActionTypes.suggest(), "", keyword, it))
            }
            // Series rows come from CarsPresenter.rows. Their keywords fall back from the cars
            // block to the whole result.
            result.cars?.let { cars ->
                cars.carSeries?.forEach { rows.addAll(CarsPresenter.rows(it, cars.keywords ?: result.keywords)) }
                // The link to the series tab is added only when the cars block says more series
                // exist; the topics link below follows the same rule.
                if (cars.hasMore) rows.add(SearchResultAction(SearchActionTypes.tabOne(), "", keyword, ""))
            }
            // Rows are added in a fixed order: suggestion, series, topics, then articles.
            result.topics?.let { topics ->
                topics.topics?.forEach { it.keywords = it.keywords ?: topics.keywords ?: result.keywords; rows.add(it) }
                if (topics.hasMore) rows.add(SearchResultAction(SearchActionTypes.tabTwo(), "", keyword, ""))
            }
            // Article keywords fall back in turn from the article itself to the articles block,
            // then to the whole result.
            result.articles?.data?.forEach { it.keywords = it.keywords ?: result.articles.keywords ?: result.keywords; rows.add(it) }
            // The composite page is a single page.
            Pair<List<Parcelable>, Boolean>(rows, false)
        }
    }
}
