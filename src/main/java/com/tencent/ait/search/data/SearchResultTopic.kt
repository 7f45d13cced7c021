/*
 * Holds one topic entry from a search response that can be read from JSON through Moshi and passed
 * between Android components as a Parcelable. The four constructor fields go through both paths.
 * keywords goes only through JSON, because the parcel constructor and writeToParcel handle only
 * the four strings.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 搜索 - 专题
 */
@Keep
@JsonClass(generateAdapter = true)
data class SearchResultTopic(
        @Json(name = "id") val id: String = "",
        @Json(name = "title") val title: String = "",
        @Json(name = "pic") val image: String = "",
        @Json(name = "visit") val visit: String = "0"
) : Parcelable {

    /**
     * This property is declared outside the constructor, so equals, hashCode, toString and copy
     * ignore it, and a parceled copy comes back with it null.
     */
    var keywords: List<String>? = null

    /**
     * Reads the values in the same order writeToParcel writes them: id, title, image, visit.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(image)
        writeString(visit)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultTopic> = object : Parcelable.Creator<SearchResultTopic> {
            override fun createFromParcel(source: Parcel): SearchResultTopic = SearchResultTopic(source)
            override fun newArray(size: Int): Array<SearchResultTopic?> = arrayOfNulls(size)
        }
    }
}
