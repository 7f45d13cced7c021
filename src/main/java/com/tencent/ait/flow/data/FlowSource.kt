/*
 * Describes a content source, made of an id, a name, a platform name, an optional platform image
 * and a platform id, mapped to snake-case JSON keys with no defaults. It implements Parcelable by
 * writing four strings and a nested FlowPlatformImage parcelable. The parcel constructor reads
 * them back in the same order.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
@Keep
data class FlowSource(
        @Json(name = "source_id")
        val id: String,
        @Json(name = "source_name")
        val name: String,
        @Json(name = "platform_name")
        val platform: String,
        @Json(name = "platform_img_url")
        val platformImage: FlowPlatformImage?,
        @Json(name = "platform_id")
        val platformId: String
    ) :Parcelable {
    companion object {
        @JvmField
        val CREATOR =object:Parcelable.Creator<FlowSource>{
            override fun createFromParcel(source: Parcel): FlowSource {
                return FlowSource(source)
            }

            override fun newArray(size: Int): Array<FlowSource?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Fields are read positionally, so the order must match writeToParcel, with the image fourth.
     */
    constructor(source:Parcel) :this(source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable(FlowPlatformImage::class.java.classLoader),
            source.readString()
    )


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(platform)
        // Flags 0 is passed for the nested image, and a null platformImage is written as a null
        // marker rather than failing.
        dest.writeParcelable(platformImage,0)
        dest.writeString(platformId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
