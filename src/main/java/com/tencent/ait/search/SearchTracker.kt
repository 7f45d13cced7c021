// Statistics events of the search screen (search key, cancel, result tab shown).
package com.tencent.ait.search

import com.tencent.ait.core.stats.trackKeyValueEvent

object SearchTracker {
    /**
     * Tab names by pager position, in the same order as the page_name values of SearchAdapter's
     * pages; a position of 4 or more throws.
     */
    private val TABS = arrayOf("composite", "car", "topic", "content")

    fun onEditorAction(fragment: SearchFragment) {
        trackKeyValueEvent("qqauto_search_action")
    }

    fun onCancel(fragment: SearchFragment) {
        // Before the first search the keyword is null, and the event then carries an empty string.
        trackKeyValueEvent("qqauto_search_cancel", mapOf("keyword" to (fragment.getCurrentKeyword() ?: "")))
    }

    fun onPageChanged(fragment: SearchFragment, position: Int) {
        trackKeyValueEvent("qqauto_search_tab_view", mapOf("tab" to TABS[position], "keyword" to (fragment.getCurrentKeyword() ?: "")))
    }
}
