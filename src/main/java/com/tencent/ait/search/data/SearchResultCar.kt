// 搜索 - 车系下的一款车型 (a model listed under a searched car series).
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class SearchResultCar(
        @Json(name = "id") val id: String = "",
        @Json(name = "name") val name: String = "",
        @Json(name = "guide_price") val price: String = ""
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them, so the two methods must
     * change together.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun describeContents() = 0

    /**
     * The flags are not used; only the three strings go into the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(price)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultCar> = object : Parcelable.Creator<SearchResultCar> {
            override fun createFromParcel(source: Parcel): SearchResultCar = SearchResultCar(source)
            override fun newArray(size: Int): Array<SearchResultCar?> = arrayOfNulls(size)
        }
    }
}
