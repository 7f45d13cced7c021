package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 订阅页数据
 *
 * @property articles 卡片数据列表
 * @property hasNext 是否有更多数据
 * @property isHot 是否是最新
 * @property newCount 最新共刷新多少条
 * @property nextId 下次请求传参
 * @property carSeries 车系信息
 * @property selectedTopics App 中“我的订阅”中部分的子订阅话题
 *
 */
@Keep
@JsonClass(generateAdapter = true)
data class SubscriptionArticles(
    @Json(name = "list") val articles: List<FlowArticle>?,
    @Json(name = "hasNext") val hasNext: Boolean = false,
    @Json(name = "is_hot") val isHot: Boolean = false,
    @Json(name = "new_trend") val newCount: Int = 0,
    @Json(name = "next_id") val nextId: String = "",
    @Json(name = "serial_info") val carSeries: SubscriptionCarSeries? = null,
    @Json(name = "selected_topic") val selectedTopics: List<FlowSelectedTopic>? = null
)
