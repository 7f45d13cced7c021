// A channel (column) of a topic, one page of the topic detail's pager.
package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class FlowChannel(
    @Json(name = "id") val id: String = "",
    @Json(name = "name") val name: String = ""
)
