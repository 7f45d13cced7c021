/*
 * Series id and name read from JSON; absent keys fall back to the declared defaults.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesImageInfo(
    @Json(name = "serial_id") val id: Long = -1,
    @Json(name = "serial_name") val name: String = ""
)
