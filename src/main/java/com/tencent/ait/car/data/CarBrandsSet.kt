/*
 * Holds the brand list response: letter groups under the JSON key normal, hot brands under hot,
 * and trace entries.
 */
package com.tencent.ait.car.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CarBrandsSet(
        @Json(name = "normal") val letters: MutableList<CarBrandsGroup> = mutableListOf(), // 品牌列表
        @Json(name = "hot") var hot : MutableList<CarBrand>? = null,
        var trace : MutableList<CarSeriesTrace>? = null
)
