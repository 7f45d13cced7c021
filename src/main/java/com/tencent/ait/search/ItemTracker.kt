// Statistics event of a click on a search result row, by page and kind of row.
package com.tencent.ait.search

import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.search.data.SearchResultAction
import com.tencent.ait.search.data.SearchResultArticle
import com.tencent.ait.search.data.SearchResultCar
import com.tencent.ait.search.data.SearchResultCarSeries
import com.tencent.ait.search.data.SearchResultTopic

/**
 * Turns a clicked search result row into one key-value click event that holds the page name, a
 * kind of row and an id.
 */
object ItemTracker {

    fun track(fragment: AbsSearchResultFragment<*, *>, pageName: String, data: Any) {
        // Rows of any other class return early and send no event. Action rows have no id of their
        // own, so they send their action code as text: a detail row sends "3".
        val (type, id) = when (data) {
            is SearchResultCarSeries -> "series" to data.id
            is SearchResultCar -> "car" to data.id
            is SearchResultTopic -> "topic" to data.id
            is SearchResultArticle -> "article" to data.id
            is SearchResultAction -> "action" to data.action.toString()
            else -> return
        }
        trackKeyValueEvent("qqauto_search_result_click", mapOf("page" to pageName, "type" to type, "id" to id))
    }
}
