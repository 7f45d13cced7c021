/*
 * Holds one quality option of an article video, a name and a size, both with defaults so Moshi can
 * build it when keys are missing. It is decoded from the JSON keys "name" and "size" and can be
 * passed between Android components as a Parcelable.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

/**
 * An object to hold search result article video quality.
 */
@Keep
@JsonClass(generateAdapter = true)
data class SearchResultArticleVideoQuality(

    @Json(name = "name")
    val name: String = "",

    @Json(name = "size")
    val size: Long = 0L

) : Parcelable {

    /**
     * Fields are read in the order writeToParcel writes them, string then long; the !! throws if
     * the parcel holds a null string.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readLong()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeLong(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultArticleVideoQuality> =
            object : Parcelable.Creator<SearchResultArticleVideoQuality> {
                override fun createFromParcel(source: Parcel): SearchResultArticleVideoQuality =
                    SearchResultArticleVideoQuality(source)

                override fun newArray(size: Int): Array<SearchResultArticleVideoQuality?> = arrayOfNulls(size)
            }
    }
}
