/*
 * Holds one page of car search results and moves it between Android components as a Parcelable.
 * hasMore, the series list and the keyword list are written and read in that fixed order.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable

import android.support.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 车型搜索结果
 */
@Keep
@JsonClass(generateAdapter = true)
data class SearchResultCars(
        /**
         * 是否还有下一页。
         */
        @Json(name = "hasMore")
        val hasMore: Boolean = false,
        /**
         * 车系列表。
         */
        @Json(name = "list")
        val carSeries: List<SearchResultCarSeries>? = null,
        /**
         * 关键词列表。
         */
        @Json(name = "keywords")
        val keywords: List<String>? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Any int other than 1 reads as
     * hasMore = false, and the series are rebuilt through SearchResultCarSeries.CREATOR.
     */
    constructor(source: Parcel) : this(
            1 == source.readInt(),
            source.createTypedArrayList(SearchResultCarSeries.CREATOR),
            source.createStringArrayList()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt((if (hasMore) 1 else 0))
        dest.writeTypedList(carSeries)
        dest.writeStringList(keywords)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultCars> = object : Parcelable.Creator<SearchResultCars> {
            override fun createFromParcel(source: Parcel): SearchResultCars = SearchResultCars(source)
            override fun newArray(size: Int): Array<SearchResultCars?> = arrayOfNulls(size)
        }
    }
}
