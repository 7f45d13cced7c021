/*
 * Holds a video attached to a search-result article: a string id, an image URL, two long values
 * read from "duration" and "start_seconds", and a mutable list of SearchResultArticleVideoQuality
 * entries. It is passed between Android components as a Parcelable. The fields go out and come
 * back in one order (string, string, long, long, typed list), so writeToParcel and the Parcel
 * constructor must change together.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SearchResultArticleVideo(
        @Json(name = "vid") val id: String = "",
        @Json(name = "img") val image: String = "",
        @Json(name = "duration") val duration: Long = 0,
        @Json(name = "start_seconds") val startSeconds: Long = 0,
        @Json(name = "quality") val quality: MutableList<SearchResultArticleVideoQuality> = mutableListOf()
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readLong(),
            source.readLong(),
            source.createTypedArrayList(SearchResultArticleVideoQuality.CREATOR)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(image)
        writeLong(duration)
        writeLong(startSeconds)
        // writeTypedList stores the list length and then each element, matching
        // createTypedArrayList on the read side.
        writeTypedList(quality)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultArticleVideo> = object : Parcelable.Creator<SearchResultArticleVideo> {
            override fun createFromParcel(source: Parcel): SearchResultArticleVideo = SearchResultArticleVideo(source)
            override fun newArray(size: Int): Array<SearchResultArticleVideo?> = arrayOfNulls(size)
        }
    }
}
