/*
 * Holds a user's account data for JSON through a generated Moshi adapter, mapping keys such as uid
 * onto id; every field has a default, with gender defaulting to 1.
 */
package com.calradex.arch.social.data

import android.support.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class User(@Json(name = "uid") var id: String = "",
                @Json(name = "token") var token: String = "",

                @Json(name = "telephone") var telephone: String = "",

                @Json(name = "nickname") var nickName: String = "",

                @Json(name = "avatar") var avatar: String = "",
                @Json(name = "gender") var gender: Int = 1)
