/*
 * One page of series images from JSON: optional series info, required pagination and the image
 * groups.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesImageSet(

    @Json(name = "serial_info")
    val info: CarSeriesImageInfo? = null,

    @Json(name = "pagination")
    val pagination: CarSeriesImagesPagination,

    @Json(name = "list")
    val groups: List<CarSeriesImagesGroup>
)
