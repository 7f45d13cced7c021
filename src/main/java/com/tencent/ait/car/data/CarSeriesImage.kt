/*
 * Holds one image entry, its URL, position id and position name, read from JSON and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must use the same
 * field order: string, long, string.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
data class CarSeriesImage(
    @Json(name = "image_url")
    val image: String,
    @Json(name = "position_id")
    val positionId: Long,
    @Json(name = "position_name")
    val positionName: String
) : Parcelable {
    /**
     * This lies outside the primary constructor and is never written to the parcel, so parceling
     * and copy() drop it, and equals and hashCode ignore it.
     */
    var imagesGroup: CarSeriesImagesGroup? = null

    /**
     * The !! throws if a null string is read, for example when the write and read orders drift
     * apart.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readLong(),
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image)
        dest.writeLong(positionId)
        dest.writeString(positionName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarSeriesImage> = object : Parcelable.Creator<CarSeriesImage> {
            override fun createFromParcel(source: Parcel): CarSeriesImage = CarSeriesImage(source)
            override fun newArray(size: Int): Array<CarSeriesImage?> = arrayOfNulls(size)
        }
    }
}
