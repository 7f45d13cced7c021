// A result page of the search screen's pager.
package com.tencent.ait.search.contract

interface SearchPage {
    /** Searches again if the screen's keyword is not the one this page shows. */
    fun tryApplyKeywordChange(keyword: String)

    fun tryResumeVideos()

    fun tryPauseVideos()
}
