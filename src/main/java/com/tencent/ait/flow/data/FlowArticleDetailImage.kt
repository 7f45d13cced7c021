/*
 * Holds one image's address, its ext value (stored as jpeg) and its pixel size, each defaulting
 * when the JSON omits it.
 */
package com.tencent.ait.flow.data

import android.support.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowArticleDetailImage(
        @Json(name = "url") val url: String = "",
        @Json(name = "ext") val jpeg: String = "",
        @Json(name = "width") val width: Int = 0,
        @Json(name = "height") val height: Int = 0
)
