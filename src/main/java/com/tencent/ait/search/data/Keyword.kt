/*
 * Holds one keyword entry parsed from JSON, with a default for every field so that absent keys
 * still yield a usable object.
 */
package com.tencent.ait.search.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Keyword(
        @Json(name = "type") val type: Int = 1,
        @Json(name = "id") val id: String = "-1",
        @Json(name = "keyword") val keyword: String = "",
        @Json(name = "visit") val visit: String = ""
)
