/*
 * Records key-value analytics events for category views and top-item clicks, each carrying the
 * given id.
 */
package com.tencent.ait.explore

import com.tencent.ait.core.stats.trackKeyValueEvent

fun ExploreSubFragment.trackCateView(id: String) {
  trackKeyValueEvent("qqauto_explore_cate_view", mapOf("cate" to id))
}

fun ExploreSubFragment.trackTopClick(id: String) {
  trackKeyValueEvent("qqauto_explore_top_click", mapOf("topid" to id))
}
