/*
 * Acts as the retry handler for the list's load-more footer. When called with a view, it asks the
 * fragment's presenter for the next page, but only if the footer reports that it can load more,
 * and it first switches the footer to LOADING.
 */
package com.tencent.ait.flow

import android.view.View
import com.calradex.arch.view.recyclerview.LoadMoreView
import com.calradex.arch.view.recyclerview.Status
import com.calradex.arch.view.recyclerview.setStatus
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowSelectedTopic
import com.tencent.ait.flow.data.SubscriptionCarSeries

/**
 * Implements (View) -> Unit, so an instance can be called like a lambda. onBindView wraps it in
 * the footer's retry listener and calls it with the newly inflated view.
 */
internal class LoadMoreRetry(
    private val loadMoreView: LoadMoreView,
    private val fragment: SubscriptionFragment,
    private val data: List<FlowArticle>?,
    private val carSeries: SubscriptionCarSeries?,
    private val selectedTopics: List<FlowSelectedTopic>?,
    private val position: Int,
    private val offset: Int,
    private val loadStatus: Int,
    private val view: View,
    private val bottomStatus: Int)
  : (View) -> Unit {
  override operator fun invoke(it: View) {
    // When canLoadMore is false, nothing happens: the status does not change and no load(false)
    // request is sent.
    if (loadMoreView.canLoadMore()) {
      loadMoreView.setStatus(Status.LOADING)
      fragment.presenter.load(fragment, false)
    }
  }
}
