/*
 * Wraps a page of topic search results with a flag for further pages and the matched keywords,
 * readable from JSON and passable as a Parcelable. Nested topics are parceled through
 * SearchResultTopic.CREATOR, so each topic's own keywords are lost in transit.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 搜索 - 专题列表
 */
@Keep
@JsonClass(generateAdapter = true)
data class SearchResultTopics(
        @Json(name = "hasMore") val hasMore: Boolean = false,
        @Json(name = "list") val topics: List<SearchResultTopic>? = null,
        @Json(name = "keywords") val keywords: List<String>? = null
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes. A null list written there comes back as null, not
     * empty, because Parcel marks a null list with a negative length.
     */
    constructor(source: Parcel) : this(
            1 == source.readInt(),
            source.createTypedArrayList(SearchResultTopic.CREATOR),
            source.createStringArrayList()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt((if (hasMore) 1 else 0))
        writeTypedList(topics)
        writeStringList(keywords)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultTopics> = object : Parcelable.Creator<SearchResultTopics> {
            override fun createFromParcel(source: Parcel): SearchResultTopics = SearchResultTopics(source)
            override fun newArray(size: Int): Array<SearchResultTopics?> = arrayOfNulls(size)
        }
    }
}
