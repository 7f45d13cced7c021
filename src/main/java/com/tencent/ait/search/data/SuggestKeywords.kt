package com.tencent.ait.search.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 搜索 - 搜索建议
 */
@Keep
@JsonClass(generateAdapter = true)
data class SuggestKeywords(
        @Json(name = "keywords") val keywords: List<String>? = null
)
