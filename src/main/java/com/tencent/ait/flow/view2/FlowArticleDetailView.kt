/*
 * Callbacks for an article detail screen: load success, failure or a separate denied case, video
 * arrival, praise state and count visibility, and favorite start, completion and new state.
 */
package com.tencent.ait.flow.view2

import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.tencent.ait.flow.data.FlowArticleDetail
import com.tencent.ait.flow.data.FlowVideo

interface FlowArticleDetailView {

    val imageViewer: ImageViewer

    fun onLoadSuccess(data: FlowArticleDetail)

    fun onLoadFailure(message: String)

    fun onLoadDenied()

    fun onVideoLoaded(data : FlowVideo)

    fun onPraiseChanged(isPraised: Boolean, praiseNumber: Int)

    fun onPraiseCountVisibilityChanged(isVisible: Boolean)

    fun onFavoriteStart()

    fun onFavoriteComplete()

    fun onFavoriteChanged(isFavorite: Boolean)
}
