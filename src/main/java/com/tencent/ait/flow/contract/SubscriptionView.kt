// What the subscription feed's presenter tells its screen.
package com.tencent.ait.flow.contract

import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowSelectedTopic
import com.tencent.ait.flow.data.SubscriptionCarSeries

/**
 * A first-page load ends in onSuccess, onEmpty or onFailure; later pages end in onMoreSuccess or
 * onMoreFailure. isFinal is true when the page's next_id is "-1". A like is reported at once
 * through onLikeSuccess, while a favourite is reported only after the server answers.
 */
interface SubscriptionView {
    fun onSuccess(data: List<FlowArticle>?, carSeries: SubscriptionCarSeries?, selectedTopics: List<FlowSelectedTopic>?, isFinal: Boolean)

    fun onFailure(message: String)

    fun onMoreSuccess(data: List<FlowArticle>, isFinal: Boolean)

    fun onMoreFailure(message: String)

    fun onEmpty()

    fun onFavoriteSuccess(message: String, data: FlowArticle)

    fun onFavoriteFailure(message: String, data: FlowArticle)

    fun onLikeSuccess(data: FlowArticle)

    fun onPreviewStart(viewer: ImageViewer)
}
