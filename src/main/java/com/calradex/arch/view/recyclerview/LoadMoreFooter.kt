package com.calradex.arch.view.recyclerview

/**
 * Description: footer 行为定义
 */
interface LoadMoreFooter {
    /**
     * 设置初始加载更多状态
     */
    var status: Status
    /**
     * 设置点击重试
     */
    fun setOnRetryListener(block: (LoadMoreFooter) -> Unit)

    /**
     * 是否可以继续加载更多
     */
    fun canLoadMore():Boolean
}
