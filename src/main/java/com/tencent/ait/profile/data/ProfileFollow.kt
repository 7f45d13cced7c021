/*
 * Holds one followed entry: id, desc, title and pic map to JSON keys, while isFollowed and
 * isFollowing are mutable flags that default to true and false.
 */
package com.tencent.ait.profile.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ProfileFollow(

    @Json(name = "id")
    val id: String = "",

    @Json(name = "desc")
    val desc: String = "",

    @Json(name = "title")
    val title: String = "",

    @Json(name = "pic")
    val image: ProfilePicture = ProfilePicture(),

    var isFollowed: Boolean = true,

    var isFollowing: Boolean = false
)
