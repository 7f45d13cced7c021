/*
 * Holds an article's source and platform fields, mapped from JSON by Moshi and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * five fields in the same order. CREATOR is what the platform calls to rebuild instances.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 描述    文章来源类
 */
@JsonClass(generateAdapter = true)
@Keep
data class CarArticleSource(
    @Json(name = "source_id") val id: String,
    @Json(name = "source_name") val name: String,
    @Json(name = "platform_name") val platform: String,
    @Json(name = "platform_img_url") val platformImage: CarPlatformImage?,
    @Json(name = "platform_id") val platformId: String
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. The image is itself
     * Parcelable, so its class loader is passed in.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable(CarPlatformImage::class.java.classLoader),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(name)
        writeString(platform)
        // A null image is written as a null marker, which readParcelable turns back into null.
        writeParcelable(platformImage, 0)
        writeString(platformId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarArticleSource> = object : Parcelable.Creator<CarArticleSource> {
            override fun createFromParcel(parcel: Parcel): CarArticleSource {
                return CarArticleSource(parcel)
            }
            override fun newArray(size: Int): Array<CarArticleSource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
