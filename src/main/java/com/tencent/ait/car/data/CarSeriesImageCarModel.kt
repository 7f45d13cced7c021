/*
 * Car model entry parsed from JSON. The expanded and checked flags lie outside the constructor, so
 * equals and copy ignore them.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesImageCarModel(
    @Json(name = "id")
    val id: Long,
    @Json(name = "name")
    val name: String,
    @Json(name = "price")
    val price: String,
    ) {
    var expanded = true

    var checked = false
}
