/*
 * Holds an image's address, suffix and size, with defaults of an empty url, "jpeg" and 100 by 100.
 * Moshi maps it to JSON under the keys url, ext, width and height. It crosses Android Parcels as
 * two strings then two ints, written and read in the same fixed order.
 */
package com.tencent.ait.car.data

import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CarPlatformImage(
    @Json(name = "url")
    var imageUrl: String = "", // 图片地址
    @Json(name = "ext") // 图片后缀
    var ext: String = "jpeg",
    @Json(name = "width") // 图片宽度
    var width: Int = 100,
    @Json(name = "height") // 图片高度
    var height: Int = 100
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, and a null string becomes "" rather than
     * the "jpeg" default.
     */
    constructor(source: android.os.Parcel) : this(
            source.readString()?:"",
            source.readString()?:"",
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    /**
     * This order sets the parcel layout that the Parcel constructor reads back.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) = with(dest) {
        this.writeString(imageUrl)
        this.writeString(ext)
        this.writeInt(width)
        this.writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarPlatformImage> = object : Parcelable.Creator<CarPlatformImage> {
            override fun createFromParcel(source: android.os.Parcel): CarPlatformImage = CarPlatformImage(source)
            override fun newArray(size: Int): Array<CarPlatformImage?> = arrayOfNulls(size)
        }
    }
}
