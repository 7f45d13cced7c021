// 车系: the car series result page; each series shows its first models and, when it has more, a link to its page.
package com.tencent.ait.search.presenter

import android.os.Bundle
import android.os.Parcelable
import com.calradex.arch.rx.applyInterceptors
import com.tencent.ait.search.contract.SearchResultCallback
import com.tencent.ait.search.data.SearchActionTypes
import com.tencent.ait.search.data.SearchResultAction
import com.tencent.ait.search.data.SearchResultCarSeries
import io.reactivex.Observable

class CarsPresenter(args: Bundle) : SearchPresenter<SearchResultCallback>(args) {

    companion object {
        /**
         * The series, its models, and the link to all its models when the answer holds only the first.
         */
        fun rows(series: SearchResultCarSeries, keywords: List<String>?): List<Parcelable> {
            series.keywords = series.keywords ?: keywords
            val rows = ArrayList<Parcelable>()
            rows.add(series)
            series.cars?.let { rows.addAll(it) }
            series.id.toLongOrNull()?.takeIf { series.hasMore }?.let {
                rows.add(SearchResultAction(SearchActionTypes.detail(), series.name, "", "", it))
            }
            return rows
        }
    }

    override fun request(keyword: String, page: Int): Observable<Pair<List<Parcelable>, Boolean>> {
        return service.searchCars(keyword, page).applyInterceptors().map { cars ->
            Pair(cars.carSeries.orEmpty().flatMap { rows(it, cars.keywords) }, cars.hasMore)
        }
    }
}
