/*
 * Holds the "small" picture string of an explore flow item, mapped from JSON by Moshi and passable
 * through Android Parcels.
 */
package com.tencent.ait.explore.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ExploreFlowPicture(
        @Json(name = "small") val small: String = ""
) : Parcelable {
    /**
     * Reads fields in the same order that writeToParcel writes them, and a null string from the
     * parcel falls back to "" so small stays non-null.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(small)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExploreFlowPicture> = object : Parcelable.Creator<ExploreFlowPicture> {
            override fun createFromParcel(source: Parcel): ExploreFlowPicture = ExploreFlowPicture(source)
            override fun newArray(size: Int): Array<ExploreFlowPicture?> = arrayOfNulls(size)
        }
    }
}
