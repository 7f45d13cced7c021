package com.calradex.arch.view.recyclerview

/**
 * Description: 加载更多监听，[IRecyclerView] 的 footer 空闲地滑到底部时回调
 */
fun interface OnLoadMoreListener {
    fun onLoadMore()
}
