// The kinds of SearchResultAction rows a result list shows: a suggested keyword, go to the cars tab, go to the topics tab, open a series page.
package com.tencent.ait.search.data

object SearchActionTypes {
    private const val SUGGEST = 0
    private const val TAB_ONE = 1
    private const val TAB_TWO = 2
    private const val DETAIL = 3

    /** 你是不是要找：点击搜索 suggestKeyword */
    fun suggest() = SUGGEST

    /** 查看更多车系：切到第二个标签（车系） */
    fun tabOne() = TAB_ONE

    /** 查看更多专题：切到第三个标签（专题） */
    fun tabTwo() = TAB_TWO

    /** 查看全部车型：打开车系页 */
    fun detail() = DETAIL
}
