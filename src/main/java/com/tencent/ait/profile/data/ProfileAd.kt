/*
 * Holds one profile ad read from JSON by Moshi; each property has a default, which the generated
 * adapter fills in when its key is absent.
 */
package com.tencent.ait.profile.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ProfileAd(@Json(name = "isShow") val isShow: Boolean = false,
                     @Json(name = "icon") val icon: String = "",
                     @Json(name = "desc") val desc: String = "",
                     @Json(name = "link") val link: String = "")
