// The topic picker's data (/topic/setup): the groups of topics to choose from.
package com.tencent.ait.flow.data

import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Setup(@Json(name = "topics") val data: List<SetupGroup>? = null)
