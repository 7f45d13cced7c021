/*
 * One group of car series images with position, color, price and enquiry fields. It is read from
 * JSON with defaults for every field except the position name, and it can be passed through
 * Android Parcels. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must change together.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
data class CarSeriesImagesGroup(

    @Json(name = "position_name")
    val positionName: String,

    @Json(name = "color")
    val color: String = "FFFFFF",

    @Json(name = "color_name")
    val colorName: String = "待查",

    @Json(name = "show_name")
    val carName: String = "",

    @Json(name = "market_price")
    val price: String = "",

    @Json(name = "xunjia_url")
    val enquiryUrl: String = "",

    @Json(name = "image_list")
    val images: List<CarSeriesImage> = ArrayList()

) : Parcelable {


    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(CarSeriesImage.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(positionName)
        writeString(color)
        writeString(colorName)
        writeString(carName)
        writeString(price)
        writeString(enquiryUrl)
        // Written with writeTypedList so the constructor can rebuild the list through
        // createTypedArrayList with CarSeriesImage.CREATOR.
        writeTypedList(images)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarSeriesImagesGroup> = object : Parcelable.Creator<CarSeriesImagesGroup> {
            override fun createFromParcel(source: Parcel): CarSeriesImagesGroup = CarSeriesImagesGroup(source)
            override fun newArray(size: Int): Array<CarSeriesImagesGroup?> = arrayOfNulls(size)
        }
    }

}
