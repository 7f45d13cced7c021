/*
 * Describes one article picture: strings for four image variants (small, middle, big, origin), its
 * width and height, and a format string. Each field defaults to "" or 0. Moshi maps it from JSON
 * by the listed key names, and Parcelable support lets Android pass it between components.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *    @small: 小图
 *    @middle: 中图
 *    @big: 大图
 *    @origin: 原图
 *    @width: 宽
 *    @height: 高
 *    @ext: 格式
 */
@JsonClass(generateAdapter = true)
@Keep
data class CarArticlePicture(
        @Json(name = "small") val small: String = "",
        @Json(name = "middle") val middle: String = "",
        @Json(name = "big") val big: String = "",
        @Json(name = "origin") val origin: String = "",
        @Json(name = "width") val width: Int = 0,
        @Json(name = "height") val height: Int = 0,
        @Json(name = "ext") val ext: String = "" ) : Parcelable {

    /**
     * Must read in exactly the order writeToParcel writes: four strings, two ints, then ext. A
     * null string becomes "", and changing the order on one side only would shift every later
     * field.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt(),
            source.readInt(),
            source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(small)
        dest.writeString(middle)
        dest.writeString(big)
        dest.writeString(origin)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(ext)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarArticlePicture> = object : Parcelable.Creator<CarArticlePicture> {
            override fun createFromParcel(source: Parcel): CarArticlePicture {
                return CarArticlePicture(source)
            }

            override fun newArray(size: Int): Array<CarArticlePicture?> {
                return arrayOfNulls(size)
            }
        }
    }
}
