// 搜索 - 车系 (a searched car series with the first of its models; read by SearchResultCarSeriesJsonAdapter).
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SearchResultCarSeries(
        @Json(name = "id") val id: String = "",
        @Json(name = "name") val name: String = "",
        @Json(name = "guide_price") val price: String = "",
        @Json(name = "pic") val image: String = "",
        @Json(name = "topic_count") val topicCount: Int = 0,
        @Json(name = "content_count") val articleCount: Int = 0,
        @Json(name = "list") val cars: List<SearchResultCar>? = null,
        @Json(name = "hasMore") val hasMore: Boolean = false
) : Parcelable {
    /**
     * Declared in the body like the other results' keywords: the adapter sets it on the copy.
     */
    var keywords: List<String>? = null

    /**
     * The read order mirrors writeToParcel: four strings, two ints, the typed list of cars, then
     * hasMore as an int. Reordering either side garbles every field after the change.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.createTypedArrayList(SearchResultCar.CREATOR),
            1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(price)
        writeString(image)
        writeInt(topicCount)
        writeInt(articleCount)
        // writeTypedList and createTypedArrayList are a matched pair, so a null cars list comes
        // back as null. keywords is never written, so a series rebuilt from a parcel has keywords
        // null.
        writeTypedList(cars)
        // The boolean travels as 1 or 0, and the constructor reads it back as `1 == readInt()`.
        writeInt(if (hasMore) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultCarSeries> = object : Parcelable.Creator<SearchResultCarSeries> {
            override fun createFromParcel(source: Parcel): SearchResultCarSeries = SearchResultCarSeries(source)
            override fun newArray(size: Int): Array<SearchResultCarSeries?> = arrayOfNulls(size)
        }
    }
}
