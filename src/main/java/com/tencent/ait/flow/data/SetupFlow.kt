// A topic of the topic picker, with whether the user follows it.
package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class SetupFlow(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String = "",
    @Json(name = "pic") val image: FlowPicture? = null,
    @Json(name = "is_followed") var isFollowed: Boolean = false
)
