/*
 * Models a JSON object holding one small string, empty when the key is absent.
 */
package com.tencent.ait.profile.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ProfilePicture(@Json(name = "small") val small: String = "")
