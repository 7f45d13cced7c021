/*
 * Holds one image of a search result article: the JSON key "middle" fills url, and width and
 * height default to -1 when absent. The four fields are parceled in a fixed order that the Parcel
 * constructor reads back.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SearchResultArticleImage(
    @Json(name = "middle") val url: String = "",
    @Json(name = "ext") val ext: String = "",
    @Json(name = "width") val width: Int = -1,
    @Json(name = "height") val height: Int = -1
) : Parcelable {
    /**
     * Reads url, ext, width and height in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readInt(), source.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeString(ext)
        writeInt(width)
        writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultArticleImage> =
            object : Parcelable.Creator<SearchResultArticleImage> {
                override fun createFromParcel(source: Parcel): SearchResultArticleImage = SearchResultArticleImage(source)
                override fun newArray(size: Int): Array<SearchResultArticleImage?> = arrayOfNulls(size)
            }
    }
}
