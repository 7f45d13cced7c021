package com.calradex.arch.view.recyclerview

/**
 * Description: [IRecyclerView] 的状态视图，在所在条目 attach/detach 到窗口时收到通知
 */
interface AttachStateListener {
    fun onAttached()

    fun onDetached()
}
