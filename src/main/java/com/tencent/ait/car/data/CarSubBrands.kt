/*
 * Wraps the manu_list array of sub-brands; data is nullable, so callers must handle null.
 */
package com.tencent.ait.car.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CarSubBrands(
        @Json(name = "manu_list") val data: List<CarSubBrand>?
)
