/*
 * Holds a car series' image configuration read by Moshi; positions, colors, models and relations
 * are required, while the image source may be absent or null.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesImageConfigs(
    @Json(name = "image_source") val source: Int? = null,
    @Json(name = "positions") val positions: List<CarSeriesImagePosition>,
    @Json(name = "colors") val colors: CarSeriesImageColors,
    @Json(name = "models") val models: List<CarSeriesImageCarModelGroup>,
    @Json(name = "relations") val relations: CarSeriesConfigRelations
)
