/*
 * Describes one video quality option by name and size. Both default to empty and zero, so objects
 * missing either value can still be built. It is parcelled as a string followed by a long, and the
 * Parcel constructor must read them in that order.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 描述    清晰度类
 */
@JsonClass(generateAdapter = true)
@Keep
data class CarArticleVideoDefinition(
    @Json(name = "name") val name: String = "",
    @Json(name = "size") val size: Long = 0
) : Parcelable {
    /**
     * A null name in the parcel becomes an empty string.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(name)
        writeLong(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarArticleVideoDefinition> = object : Parcelable.Creator<CarArticleVideoDefinition> {
            override fun createFromParcel(parcel: Parcel): CarArticleVideoDefinition {
                return CarArticleVideoDefinition(parcel)
            }
            override fun newArray(size: Int): Array<CarArticleVideoDefinition?> {
                return arrayOfNulls(size)
            }
        }
    }
}
