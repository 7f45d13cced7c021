/*
 * Holds one selected article of a car series. Moshi reads it from the JSON keys topic_id, title
 * and pic. It is passed between Android components as a Parcelable, and its nested image is
 * parceled along with it.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarSeriesSelectedArticle(
    @Json(name = "topic_id") val id: String,
    @Json(name = "title") val name: String,
    @Json(name = "pic") val image: CarSeriesSelectedArticleImage = CarSeriesSelectedArticleImage()
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes id, name and image in that order. The Parcel constructor reads them back in the same
     * order, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeParcelable(image, 0)
    }

    /**
     * Uses the image class's own class loader so readParcelable can find that class's CREATOR.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readParcelable<CarSeriesSelectedArticleImage>(CarSeriesSelectedArticleImage::class.java.classLoader)
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarSeriesSelectedArticle> =
            object : Parcelable.Creator<CarSeriesSelectedArticle> {
                override fun createFromParcel(source: Parcel): CarSeriesSelectedArticle =
                    CarSeriesSelectedArticle(source)

                override fun newArray(size: Int): Array<CarSeriesSelectedArticle?> =
                    arrayOfNulls(size)
            }
    }
}
