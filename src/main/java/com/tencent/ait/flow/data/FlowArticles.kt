// One page of articles: the followed or hot feed (/trend/user, /trend/hot) and a topic's channel (/topic/feed).
package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class FlowArticles(
    @Json(name = "list") val articles: MutableList<FlowArticle>?,
    @Json(name = "hasNext") val hasNext: Boolean = false,
    @Json(name = "is_hot") val isHot: Boolean = false,
    @Json(name = "new_trend") val newCount: Int = 0,
    @Json(name = "next_id") val nextId: String = ""
)
