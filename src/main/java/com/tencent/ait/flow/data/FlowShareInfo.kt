/*
 * Carries share metadata (title, description, picture, H5 link and mini link) under snake-case
 * JSON keys, with every field defaulting to an empty string, and implements Parcelable. The parcel
 * constructor reads five strings in exactly the order writeToParcel writes them, and CREATOR hands
 * that constructor to Android when a parcel is unpacked.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
@Keep
data class FlowShareInfo(
        @Json(name = "title")
        val title: String = "",
        @Json(name = "desc")
        val desc: String = "",
        @Json(name = "pic")
        val image: String = "",
        @Json(name = "h5_link")
        val link: String = "",
        @Json(name = "mini_link")
        val miniLink: String = ""
) :Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR =object:Parcelable.Creator<FlowShareInfo>{
            override fun createFromParcel(source: Parcel): FlowShareInfo {
                return FlowShareInfo(source)
            }

            override fun newArray(size: Int): Array<FlowShareInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Strings are read positionally, so this order must stay identical to writeToParcel; adding a
     * field means changing both.
     */
    constructor(source:Parcel): this(source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString())

    /**
     * Writes title, desc, image, link, miniLink in the order the parcel constructor reads them
     * back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(image)
        dest.writeString(link)
        dest.writeString(miniLink)
    }

    override fun describeContents(): Int {
        return 0
    }
}
