package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

//内饰型别数据，关联位置取值，关联外观取值，关联车款取值
@JsonClass(generateAdapter = true)
data class CarSeriesConfigRelationInterior(
    @Json(name = "id")
    val id: Long,
    @Json(name = "positions")
    val positionsIds: List<Long> = ArrayList(),
    @Json(name = "appearance")
    val appearanceIds: List<Long> = ArrayList(),
    @Json(name = "models")
    val modelIds: List<Long> = ArrayList()
)
