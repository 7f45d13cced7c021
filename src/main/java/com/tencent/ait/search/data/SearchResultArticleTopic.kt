/*
 * Holds a topic attached to a search-result article: a string id, a title and a picture URL, read
 * from the JSON keys "id", "title" and "pic". It is passed between Android components as a
 * Parcelable, writing and reading three strings in the same fixed order.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SearchResultArticleTopic(
    @Json(name = "id") val id: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "pic") val image: String = ""
) : Parcelable {
    /**
     * Each `!!` relies on writeToParcel having written a non-null string in that slot.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultArticleTopic> = object : Parcelable.Creator<SearchResultArticleTopic> {
            override fun createFromParcel(source: Parcel): SearchResultArticleTopic = SearchResultArticleTopic(source)
            override fun newArray(size: Int): Array<SearchResultArticleTopic?> = arrayOfNulls(size)
        }
    }
}
