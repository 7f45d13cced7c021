/*
 * Groups the top-level JSON lists of positions, appearances, interiors and models, each left empty
 * when its key is absent, so every relation list is read from a single object.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesConfigRelations(
    @Json(name = "positions") val positions: List<CarSeriesConfigRelationPosition> = ArrayList(),
    @Json(name = "appearance") val appearances: List<CarSeriesConfigRelationAppearance> = ArrayList(),
    @Json(name = "interior") val interiors: List<CarSeriesConfigRelationInterior> = ArrayList(),
    @Json(name = "models") val models: List<CarSeriesConfigRelationModel> = ArrayList(),
)
