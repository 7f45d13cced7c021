/*
 * Holds a channel's id and name, which default to empty strings; the class is decoded from JSON
 * and passed between Android components as a Parcelable.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CarArticleChannel(
    @Json(name = "id")
    val id: String = "",
    @Json(name = "name")
    val name: String = ""
) : Parcelable {
    /**
     * Reads id and then name, the order writeToParcel writes them; swapping the order on either
     * side swaps the two values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarArticleChannel> = object : Parcelable.Creator<CarArticleChannel> {
            override fun createFromParcel(source: Parcel): CarArticleChannel = CarArticleChannel(source)
            override fun newArray(size: Int): Array<CarArticleChannel?> = arrayOfNulls(size)
        }
    }
}
