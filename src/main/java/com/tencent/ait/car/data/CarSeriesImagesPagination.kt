/*
 * Holds paging details for car series images: total, page number, and a page size that defaults to
 * 20.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesImagesPagination(
    @Json(name = "total")
    val total: Int,
    @Json(name = "page")
    val page: Int,
    @Json(name = "page_size")
    val pageSize: Int = 20
)
