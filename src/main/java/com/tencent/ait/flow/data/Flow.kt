/*
 * Describes one topic decoded from JSON by a Moshi generated adapter, with constructor defaults
 * filling absent fields; only id is both non-null and without a default, so it must be present.
 * Two view-side fields live in the class body, and getImageUri turns the first picture or a
 * placeholder into a Uri.
 */
package com.tencent.ait.flow.data

import android.net.Uri
import android.support.annotation.Keep

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.UriUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.tencent.ait.flow.R

@JsonClass(generateAdapter = true)
@Keep
data class Flow(@Json(name = "id") val id: String,
                /**
                 * 风云类型
                 */
                @Json(name = "type") val type: Int = 0,
                /**
                 * 风云状态
                 */
                @Json(name = "status") val status: Int = 0,
                /**
                 * 话题标题
                 */
                @Json(name = "title") val title: String = "",
                /**
                 * 话题描述
                 */
                @Json(name = "desc") val desc: String = "",
                /**
                 * 创建时间
                 */
                @Json(name = "create_at") val createAt: Long = 0,
                /**
                 * 更新时间
                 */
                @Json(name = "update_at") val updateAt: Long = 0,
                /**
                 * 浏览次数
                 */
                @Json(name = "reads") val number: String = "0",
                /**
                 * 图片地址
                 */
                @Json(name = "pics") val images: List<FlowPicture>?,
                /**
                 * 背景色
                 */
                @Json(name = "color") val color: String? = null,
                /**
                 * 是否已经关注
                 */
                @Json(name = "is_followed") var isFollowed: Boolean = false,
                /**
                 * 风云标签
                 */
                @Json(name = "tags") val tags: List<FlowTag> = ArrayList(),
                /**
                 * 分享信息
                 */
                @Json(name = "share_info") val share: FlowShareInfo = FlowShareInfo()) {

    /**
     * Declared in the body, so the data class equals, hashCode, copy and toString ignore it, as
     * with adapterPosition.
     */
    var isFollowing = false

    /**
     * 标记Item所处的位置
     */
    var adapterPosition = 0

    /**
     * 获取图片列表中的第一张图片, 没有图片时返回占位图
     */
    fun getImageUri(): Uri {
        // A null list and an empty list both fall through to the placeholder.
        if (!(images == null || images.isEmpty())) {
            // Only the middle size of the first picture is used.
            return UriUtils.toUri(images[0].middle, getApplicationContext())
        }

        // Resolves the bundled drawable resource id to a Uri.
        return UriUtils.toUri(R.drawable.core_place_holder, getApplicationContext())
    }
}
