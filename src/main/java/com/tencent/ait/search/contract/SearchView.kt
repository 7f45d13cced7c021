// The search screen as its presenter sees it: it hands out the typed text and the keyword in force.
package com.tencent.ait.search.contract

interface SearchView : KeywordInteraction {
    /** The block gets the text each time the user edits the search box. */
    fun registerKeywordListener(block: (String) -> Unit)

    fun unregisterKeywordListener()
}
