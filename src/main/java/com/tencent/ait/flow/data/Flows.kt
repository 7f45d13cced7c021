/*
 * Pairs a list of Flow items with a next_id string, and both default to empty when absent.
 */
package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Flows(
    @Json(name = "next_id")
    val nextId: String = "",
    @Json(name = "list")
    val flows: List<Flow> = mutableListOf()
)
