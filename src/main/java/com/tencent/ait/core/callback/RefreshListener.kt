/*
 * Callback with a single method for an object to be notified to refresh.
 */
package com.tencent.ait.core.callback

/**
 * 刷新监听回调
 */
interface RefreshListener {
    fun onRefresh()
}
