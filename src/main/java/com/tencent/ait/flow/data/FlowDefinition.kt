// A definition (quality) a video is offered in, with the size of its stream.
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json

/**
 * Moshi maps the name and size fields, and parceling is written by hand. writeToParcel writes name
 * then size as a long, and the Parcel constructor reads them in that same order, so the two must
 * change together. A null name read from the parcel becomes empty.
 */
@Keep
data class FlowDefinition(
    @Json(name = "name") val name: String = "",
    @Json(name = "size") val size: Long = 0L
) : Parcelable {

    constructor(source: Parcel) : this(source.readString() ?: "", source.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeLong(size)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlowDefinition> = object : Parcelable.Creator<FlowDefinition> {
            override fun createFromParcel(source: Parcel): FlowDefinition = FlowDefinition(source)
            override fun newArray(size: Int): Array<FlowDefinition?> = arrayOfNulls(size)
        }
    }
}
