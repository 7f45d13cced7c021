package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowArticleDetailTopic(
    @Json(name = "id") val id: String = "0",
    @Json(name = "title") val title: String = "",
    @Json(name = "pic") val images: List<FlowPicture>? = null
) {
    // The no-argument constructor uses an empty id, unlike the parameter default.
    constructor() : this("", "", null)
}
