/*
 * Describes one favorited article parsed from JSON, with a nested picture and the id of its parent
 * topic. It also implements Pinnable through an in-memory pinned flag and exposes a cached numeric
 * form of the id.
 */
package com.tencent.ait.profile.data

import android.support.annotation.Keep
import com.calradex.arch.thirdparty.swipe.Pinnable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ProfileFavoriteArticle(
    @Json(name = "id") val id: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "desc") val desc: String = "",
    @Json(name = "pic") val image: ProfilePicture?,
    @Json(name = "topic_id") val parentId: String = "",
    @Json(name = "favourite_time") val time: String = "") : Pinnable
{
    // Transient, so the pin state is kept out of JSON and starts false on each parsed instance.
    @Transient
    override var isPinned: Boolean = false

    // Numeric form of id, parsed lazily; falls back to the current time if id is not a number
    @Transient
    var idLong: Long = -1
        get()
        {
            // -1 marks the value as not yet computed; an id of "-1" parses back to -1 and is
            // therefore parsed again on every read.
            if (field == -1L)
            {
                field = try
                {
                    this.id.toLong()
                }
                catch (ex: Exception)
                {
                    // For an id like "abc", the first read stores the current millis, and later
                    // reads return that same stored value.
                    System.currentTimeMillis()
                }
            }
            return field
        }
        private set
}
