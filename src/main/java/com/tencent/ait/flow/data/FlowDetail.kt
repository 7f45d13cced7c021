/*
 * Describes one flow item with its picture, share data, related items and channels, mapping JSON
 * keys such as reads, pic and create_at onto differently named properties. Every field except the
 * two lists has a default, so partial JSON still builds an object.
 */
package com.tencent.ait.flow.data

import android.net.Uri
import android.support.annotation.Keep
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.UriUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowDetail(
        @Json(name = "id") val id: String = "",
        @Json(name = "title") val title: String = "",
        @Json(name = "desc") val desc: String = "",
        @Json(name = "link") val link: String = "",
        @Json(name = "reads") val number: String = "",
        @Json(name = "pic") val image: FlowDetailPicture = FlowDetailPicture(),
        @Json(name = "color") val color: String? = null,
        @Json(name = "create_at") val time: String = "",
        @Json(name = "is_followed") var isFollowed: Boolean = false,
        @Json(name = "can_notify") var isNotificationEnable: Boolean = false,
        @Json(name = "relate_topic") val recommends: List<FlowDetail>?,
        @Json(name = "columns") val channels: List<FlowChannel>?,
        @Json(name = "share_info") val share: FlowShareInfo = FlowShareInfo()
) {
    // Kept outside the constructor; the JSON adapter sets it after construction
    var position = 0

    /**
     * Gives an all-empty instance; it passes an empty string for color where the primary
     * constructor's default is null.
     */
    constructor() : this("", "", "", "", "", FlowDetailPicture(""), "", "", false, false, null, null, FlowShareInfo())

    /**
     * Resolves the picture url against the application context, so callers need no Context
     * argument.
     */
    fun getImageUri(): Uri {
        return UriUtils.toUri(image.url, getApplicationContext())
    }
}
