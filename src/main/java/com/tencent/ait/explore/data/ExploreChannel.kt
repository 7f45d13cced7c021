// One channel (tab) of the explore page: its id and the name shown on the tab.
package com.tencent.ait.explore.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ExploreChannel(
        @Json(name = "id") val id: String = "",
        @Json(name = "name") val name: String = ""
)
