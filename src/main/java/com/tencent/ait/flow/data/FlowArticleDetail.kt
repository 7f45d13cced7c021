/*
 * Holds one full article as parsed by Moshi, with each property mapped to its JSON key and
 * defaults filling keys the payload omits. The like flag, like count and favourite flag are
 * mutable so they can be changed in place after parsing.
 */
package com.tencent.ait.flow.data

import android.support.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FlowArticleDetail(
        @Json(name = "id") val id: String,
        @Json(name = "desc") val desc: String = "",
        @Json(name = "source_url") val sourceUrl: String? = null,
        @Json(name = "source_info") val source: FlowSource?,
        @Json(name = "type") val type: Int = 1,
        @Json(name = "content") val content: List<FlowArticleDetailContent>?,
        @Json(name = "videos") val video: FlowVideo?,
        @Json(name = "pic") val images: List<FlowPicture>?,
        @Json(name = "create_at") val time: String = "",
        @Json(name = "is_like") var isPraised: Boolean = false,
        @Json(name = "like") var praiseCount: Int = 0,
        @Json(name = "style") val style: Int = 0,
        @Json(name = "is_favourite") var isFavorite: Boolean = false,
        @Json(name = "share_info") val share: FlowShareInfo = FlowShareInfo(),
        @Json(name = "topic_info") val topic: FlowArticleDetailTopic = FlowArticleDetailTopic()) {

    /**
     * A type of 2 counts as video; the default of 1 applies when the JSON has no type key, so such
     * articles are not videos.
     */
    fun isVideo(): Boolean = type == 2
}
