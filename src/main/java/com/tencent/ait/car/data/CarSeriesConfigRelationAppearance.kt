package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

//表面型别数据，关联位置取值，关联内饰取值，关联车款取值
@JsonClass(generateAdapter = true)
data class CarSeriesConfigRelationAppearance(
    @Json(name = "id")
    val id: Long,
    @Json(name = "positions")
    val positionsIds: List<Long> = ArrayList(),
    @Json(name = "interior")
    val interiorIds: List<Long> = ArrayList(),
    @Json(name = "models")
    val modelIds: List<Long> = ArrayList()
)
