/*
 * Wraps the list of keywords stored under the JSON key "list", empty by default.
 */
package com.tencent.ait.search.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Keywords(
        @Json(name = "list") val keywords: List<Keyword> = mutableListOf()
)
