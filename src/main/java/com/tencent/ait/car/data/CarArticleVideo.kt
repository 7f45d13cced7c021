/*
 * Holds an article video's id, cover image, duration, start offset and optional quality list,
 * mapped from JSON and passed across Android components as a Parcelable. The Parcel constructor
 * mirrors writeToParcel field by field. Quality entries are rebuilt through
 * CarArticleVideoDefinition's own CREATOR.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 描述    文章视频类
 */
@JsonClass(generateAdapter = true)
@Keep
data class CarArticleVideo(
    @Json(name = "vid") val id: String = "",
    @Json(name = "img") val imageUrl: String = "",
    @Json(name = "duration") val duration: Long = 0,
    @Json(name = "start_seconds") val startTime: Long = 0,
    @Json(name = "quality") val definitions: List<CarArticleVideoDefinition>?
) : Parcelable {
    /**
     * Builds a video known only by its id, with an empty image, zero times and no quality list.
     */
    constructor(id: String) : this(id, "", 0, 0, null)

    /**
     * Null strings read back become empty strings, so id and imageUrl are never null after
     * unparcelling. A null definitions list, which writeTypedList records as a negative count,
     * comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readLong(),
        source.readLong(),
        source.createTypedArrayList(CarArticleVideoDefinition.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(imageUrl)
        writeLong(duration)
        writeLong(startTime)
        writeTypedList(definitions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarArticleVideo> = object : Parcelable.Creator<CarArticleVideo> {
            override fun createFromParcel(parcel: Parcel): CarArticleVideo {
                return CarArticleVideo(parcel)
            }
            override fun newArray(size: Int): Array<CarArticleVideo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
