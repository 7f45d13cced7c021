// 专题: the topic result page.
package com.tencent.ait.search.presenter

import android.os.Bundle
import android.os.Parcelable
import com.calradex.arch.rx.applyInterceptors
import com.tencent.ait.search.contract.SearchResultCallback
import io.reactivex.Observable

/**
 * Searches topics page by page, and each page's hasMore flag decides whether another page can
 * load.
 */
class TopicsPresenter(args: Bundle) : SearchPresenter<SearchResultCallback>(args) {

    override fun request(keyword: String, page: Int): Observable<Pair<List<Parcelable>, Boolean>> {
        return service.searchTopics(keyword, page).applyInterceptors().map { topics ->
            val rows = topics.topics.orEmpty()
            // A topic keeps its own keywords; only topics without any take the list from the
            // response.
            rows.forEach { it.keywords = it.keywords ?: topics.keywords }
            Pair<List<Parcelable>, Boolean>(rows, topics.hasMore)
        }
    }
}
