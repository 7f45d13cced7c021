/*
 * Wraps the single string stored under the JSON key small for an article picture. A missing key
 * gives an empty string, and the value crosses a parcel as one string.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesSelectedArticleImage(
    @Json(name = "small") val image: String = ""
) : Parcelable {
    /**
     * Reads back the one string that writeToParcel wrote, so both sides must stay in step if
     * fields are added.
     */
    constructor(source: Parcel) : this(
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarSeriesSelectedArticleImage> =
            object : Parcelable.Creator<CarSeriesSelectedArticleImage> {
                override fun createFromParcel(source: Parcel): CarSeriesSelectedArticleImage =
                    CarSeriesSelectedArticleImage(source)

                override fun newArray(size: Int): Array<CarSeriesSelectedArticleImage?> =
                    arrayOfNulls(size)
            }
    }
}
