/*
 * An immutable car-series record mapped to snake_case JSON keys through @Json names. Every
 * property has a default, so a no-argument instance supplies fallbacks.
 */
package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SubscriptionCarSeries(

        @Json(name = "serial_id")
        val id: Long = -1L,
        /**
         * 车系名称，比如奔驰GLC
         */
        @Json(name = "serial_name")
        val name: String = "",
        /**
         * 车系封面图
         */
        @Json(name = "pic")
        val image: String = "",
        /**
         * 车系指导价
         */
        @Json(name = "price_text")
        val price: String = "",
        /**
         * 车系在售款式
         */
        @Json(name = "model_count")
        val count: Int = 0,

)
