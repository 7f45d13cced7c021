/*
 * Callbacks for a paged article list: first and later pages each report success with an isFinal
 * flag or a failure message; like and favorite results carry the affected article.
 */
package com.tencent.ait.flow.view2

import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.tencent.ait.flow.data.FlowArticle

interface FlowArticleListView {
    fun onLoadSuccess(data : List<FlowArticle>, isFinal : Boolean)
    fun onLoadFailure(message: String)
    fun onLoadMoreSuccess(list : List<FlowArticle>, isFinal: Boolean)
    fun onLoadMoreFailure(message: String)
    fun onPreviewStart(viewer: ImageViewer)
    fun onLikeSuccess(article : FlowArticle)
    fun onFavoriteRefreshed(favorites : List<String>)
    fun onFavoriteSuccess(msg : String, article: FlowArticle)
    fun onFavoriteError(msg : String, article: FlowArticle)
}
