// Statistics events of the keyword panel (suggestion, hot and extra keyword clicks, history removal).
package com.tencent.ait.search

import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.search.data.Keyword

/**
 * Sends one key-value event for each interaction with the keyword panel. The fragment argument is
 * never read; only the position or the keyword goes into the event.
 */
object KeywordsTracker {

    fun trackKeywordClick(fragment: KeywordsFragment, position: Int) {
        trackKeyValueEvent("qqauto_search_suggest_click", mapOf("position" to position))
    }

    fun trackRecommendClick(fragment: KeywordsFragment, position: Int) {
        trackKeyValueEvent("qqauto_search_hot_click", mapOf("position" to position))
    }

    /**
     * Extra clicks send the keyword's text and id instead of a position.
     */
    fun trackExtraClick(fragment: KeywordsFragment, keyword: Keyword) {
        trackKeyValueEvent("qqauto_search_extra_click", mapOf("keyword" to keyword.keyword, "id" to keyword.id))
    }

    /**
     * This event has no parameters, so which history entry was removed is not recorded.
     */
    fun trackKeywordDelete(fragment: KeywordsFragment) {
        trackKeyValueEvent("qqauto_search_history_delete")
    }
}
