/*
 * Groups car models under a year. isExpanded lies outside the constructor, so equals and copy
 * ignore it.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesImageCarModelGroup(
    @Json(name = "year")
    val year: Int,
    @Json(name = "list")
    val data: List<CarSeriesImageCarModel>) {
    var isExpanded = true
}
