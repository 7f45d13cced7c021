/*
 * Share carries a title, a description, an image and two link strings for sharing content, each
 * defaulting to empty and mapped to JSON keys by @Json. It also implements Parcelable by hand.
 * writeToParcel writes the five strings in declaration order, and the Parcel constructor reads
 * them back in that same order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.tencent.ait.core.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Share(
    @Json(name = "title")
    val title: String = "",
    @Json(name = "desc")
    val desc: String = "",
    @Json(name = "pic")
    val image: String = "",
    @Json(name = "h5_link")
    val link: String = "",
    @Json(name = "mini_link")
    val miniLink: String = "",
) : Parcelable {
    /**
     * Reads must match writeToParcel's order exactly, and a null string in the parcel fails at the
     * !! check.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(desc)
        writeString(image)
        writeString(link)
        writeString(miniLink)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Share> = object : Parcelable.Creator<Share> {
            override fun createFromParcel(source: Parcel) = Share(source)
            // Returns an empty array of the requested length for the framework to fill.
            override fun newArray(size: Int) = arrayOfNulls<Share>(size)
        }
    }
}
