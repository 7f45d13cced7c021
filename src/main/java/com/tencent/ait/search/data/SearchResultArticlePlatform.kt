/*
 * Holds the source platform of a search-result article: a numeric id, a display name and an image
 * URL, read from JSON keys through Moshi and passed between Android components as a Parcelable.
 * The Parcel constructor reads a long and then two strings, in the same order writeToParcel writes
 * them, so the two must change together.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SearchResultArticlePlatform(
    @Json(name = "platform_id") val id: Long = 0,
    @Json(name = "source_name") val name: String = "",
    @Json(name = "platform_img_url") val image: String = ""
) : Parcelable {
    /**
     * The `!!` throws if a string slot is null; writeToParcel only writes these non-null
     * properties.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultArticlePlatform> = object : Parcelable.Creator<SearchResultArticlePlatform> {
            override fun createFromParcel(source: Parcel): SearchResultArticlePlatform = SearchResultArticlePlatform(source)
            override fun newArray(size: Int): Array<SearchResultArticlePlatform?> = arrayOfNulls(size)
        }
    }
}
