// A topic picked for a car series, shown in the subscription feed ("selected_topic").
package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class FlowSelectedTopic(
    @Json(name = "topic_id") val topicId: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "pic") val image: FlowPicture? = null
)
