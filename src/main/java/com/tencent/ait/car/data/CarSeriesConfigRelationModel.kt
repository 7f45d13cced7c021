/*
 * Maps one JSON model entry to its id and the position, appearance and interior ids linked to it,
 * each list empty by default.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesConfigRelationModel (
    @Json(name = "id") val id : Long,
    @Json(name = "positions") val positionsIds : List<Long> = ArrayList(),
    @Json(name = "appearance") val appearanceIds : List<Long> = ArrayList(),
    @Json(name = "interior") val interiorIds : List<Long> = ArrayList(),
)
