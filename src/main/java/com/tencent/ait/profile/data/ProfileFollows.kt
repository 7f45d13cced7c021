/*
 * Models a JSON object with a next_id string and a list of ProfileFollow items, both defaulting to
 * empty.
 */
package com.tencent.ait.profile.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ProfileFollows(
    @Json(name = "next_id") val nextId: String = "",
    @Json(name = "list") val data: List<ProfileFollow> = arrayListOf()
)
