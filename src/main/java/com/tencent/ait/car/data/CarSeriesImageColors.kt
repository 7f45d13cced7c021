/*
 * Holds the appearance and interior color lists; each defaults to null when not supplied.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesImageColors(
    @Json(name = "appearance")
    val appearance: List<CarSeriesImageColor>? = null,
    @Json(name = "interior")
    val interior: List<CarSeriesImageColor>? = null
)
