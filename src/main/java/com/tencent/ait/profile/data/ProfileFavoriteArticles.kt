/*
 * Holds one page of favorite articles, with nextId defaulting to the empty string and the list
 * allowed to be null.
 */
package com.tencent.ait.profile.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ProfileFavoriteArticles(

    /* 分页下标 */
    @Json(name = "next_id")
    val nextId: String = "",

    @Json(name = "list")
    val data: List<ProfileFavoriteArticle>?
)
