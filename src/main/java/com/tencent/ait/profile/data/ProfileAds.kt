/*
 * Wraps the list of profile ads that the JSON carries under the usercenter key.
 */
package com.tencent.ait.profile.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ProfileAds(@Json(name = "usercenter") val ads: List<ProfileAd> = ArrayList())
