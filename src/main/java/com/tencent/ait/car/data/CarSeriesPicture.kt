/*
 * Holds one series picture's link, format and size. It is read from JSON by key and passed between
 * Android components as a Parcelable.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

/**
 * 车系自带图(车系焦点图或车系主图)
 */
@JsonClass(generateAdapter = true)
data class CarSeriesPicture(
    /**
     * 图片链接
     */
    @Json(name = "url") val url: String = "",
    /**
     * 图片格式
     */
    @Json(name = "ext") val ext: String = "jpg",
    /**
     * 宽
     */
    @Json(name = "width") val width: Int = 0,
    /**
     * 高
     */
    @Json(name = "height") val height: Int = 0
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so a reordering on either
     * side swaps values. The !! throws if a string read back is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(ext)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Android looks this field up by name to rebuild instances, so it must stay a static
         * JvmField called CREATOR.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarSeriesPicture> {
            override fun createFromParcel(parcel: Parcel): CarSeriesPicture {
                return CarSeriesPicture(parcel)
            }

            override fun newArray(size: Int): Array<CarSeriesPicture?> {
                return arrayOfNulls(size)
            }
        }
    }

}
