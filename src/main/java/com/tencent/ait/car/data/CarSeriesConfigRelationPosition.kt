/*
 * Maps one JSON position entry to its id and the appearance, interior and model ids linked to it;
 * absent lists default to empty.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesConfigRelationPosition(
    @Json(name = "id") val id : Long,
    @Json(name = "appearance") val appearanceIds : List<Long> = ArrayList(),
    @Json(name = "interior") val interiorIds : List<Long> = ArrayList(),
    @Json(name = "models") val modelIds : List<Long> = ArrayList(),
)
