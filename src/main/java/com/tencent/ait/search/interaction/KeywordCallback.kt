// The keyword panel as its presenter sees it.
package com.tencent.ait.search.interaction

import com.tencent.ait.search.data.Keyword

interface KeywordCallback {
    /**
     * A manual keyword goes into the history; typed text asks for suggestions unless silently.
     */
    fun onKeywordApply(keyword: String, isManual: Boolean, silently: Boolean = false)

    /**
     * The rows to show: suggestions, or history and hot keywords (history all shown when expanded).
     */
    fun onKeywords(keywords: MutableList<Keyword>, isSuggest: Boolean, isExpanded: Boolean)
}
