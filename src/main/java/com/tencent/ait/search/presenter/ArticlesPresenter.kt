// 内容: the article result page.
package com.tencent.ait.search.presenter

import android.os.Bundle
import android.os.Parcelable
import com.calradex.arch.rx.applyInterceptors
import com.tencent.ait.search.contract.SearchResultCallback
import io.reactivex.Observable

class ArticlesPresenter(args: Bundle) : SearchPresenter<SearchResultCallback>(args) {

    /**
     * Returns one page of articles. An empty or missing data list gives no rows, which the base
     * presenter shows as the empty state.
     */
    override fun request(keyword: String, page: Int): Observable<Pair<List<Parcelable>, Boolean>> {
        return service.searchArticles(keyword, page).applyInterceptors().map { articles ->
            val rows = articles.data.orEmpty()
            // Each article keeps its own keywords, and only articles without any take the list
            // from the response.
            rows.forEach { it.keywords = it.keywords ?: articles.keywords }
            Pair<List<Parcelable>, Boolean>(rows, articles.hasMore)
        }
    }
}
