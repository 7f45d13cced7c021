/*
 * One image position read from JSON, with mutable enabled and checked flags outside the
 * constructor.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class CarSeriesImagePosition(

    @Json(name = "position_id")
    val id: Long,

    @Json(name = "position_name")
    val name: String

) {
    var enabled = true
    var checked = false
}
