/*
 * Callbacks for the main article feed, extending RefreshListener. Cached data arrives through
 * onCacheLoaded apart from network onLoadSuccess, both carrying top and isFinal flags; it also
 * covers empty results, a new-item count, auto refresh by login state, login, logout, likes and
 * favorites.
 */
package com.tencent.ait.flow.view2

import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.flow.data.FlowArticle

interface FlowListView : RefreshListener {

    fun onLoadSuccess(data: MutableList<FlowArticle>, top : Boolean, isFinal : Boolean)

    fun onLoadEmpty()

    fun onLoadFailure(message: String)

    fun onLoadMoreSuccess(list: MutableList<FlowArticle>, isFinal : Boolean)

    fun onLoadMoreFailure(message: String)

    fun onCacheLoaded(data: MutableList<FlowArticle>, top : Boolean, isFinal : Boolean)

    fun onNewCountLoaded(newCount: Int)

    fun onPreviewStart(viewer: ImageViewer)

    fun onAutoRefresh(isLogin: Boolean)

    fun onLogin()

    fun onLogout()

    fun onLikeSuccess(article : FlowArticle)

    fun onFavoriteSuccess(msg : String, article : FlowArticle)

    fun onFavoriteError(msg : String, article : FlowArticle)
}
