// A group of the topic picker: its name and its topics.
package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class SetupGroup(
    @Json(name = "name") val name: String = "",
    @Json(name = "list") val flows: List<SetupFlow>? = null
)
