/*
 * A color option with id, name and color value; its three flags sit outside the constructor, so
 * equals, hashCode and copy ignore them.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesImageColor(
    @Json(name = "id")
    val id: Long,
    @Json(name = "name")
    val name: String,
    @Json(name = "color")
    val color: String
) {
    // 是否为外观颜色
    var isAppearance: Boolean = false
    
    // 是否可用
    var isEnable: Boolean = true
    
    // 是否已选中
    var isChecked: Boolean = false
}
