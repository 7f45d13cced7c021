/*
 * One block of an article body; type defaults to empty when its key is absent, while the other
 * three may be null.
 */
package com.tencent.ait.flow.data

import android.support.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowArticleDetailContent(
        @Json(name = "type") val type: String = "",
        @Json(name = "content") val content: String?,
        @Json(name = "desc") val desc: String?,
        @Json(name = "img_url") val image: FlowArticleDetailImage?
)
