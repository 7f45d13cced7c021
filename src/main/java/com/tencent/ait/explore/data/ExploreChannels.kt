// The channel list the server answers with.
package com.tencent.ait.explore.data

import android.support.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class ExploreChannels(
        @Json(name = "list") val data: List<ExploreChannel> = arrayListOf()
)
