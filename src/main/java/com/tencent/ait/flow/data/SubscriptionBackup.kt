package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 订阅页备份数据
 *
 * @property data 备份的卡片数据
 * @property carSeries 车系信息
 * @property position 当前选中的 [List] 位置
 * @property offset 当前索引在 [List] 中的偏移量
 * @property loadStatus 当前加载的状态
 * @property bottomStatus 当前底端的状态
 * @property selectedTopics App 中“我的订阅”中部分的子订阅话题
 * @property sinceId 起始 id
 *
 */
@Keep
@JsonClass(generateAdapter = true)
data class SubscriptionBackup(
    @Json(name = "data") val data: List<FlowArticle>? = null,
    @Json(name = "car_series") val carSeries: SubscriptionCarSeries? = null,
    @Json(name = "position") val position: Int = 0,
    @Json(name = "offset") val offset: Int = 0,
    @Json(name = "load_status") val loadStatus: Int = 1,
    @Json(name = "bottom_status") val bottomStatus: Int = -1,
    @Json(name = "selected_topics") val selectedTopics: List<FlowSelectedTopic>? = null,
    @Json(name = "since_id") val sinceId: String = ""
)
