/*
 * Describes a tag with an id, a name and a numeric type, and lets it cross process boundaries as a
 * Parcelable. JSON reads and writes all three fields, but the Parcel form carries only id and
 * name.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FlowTag(
    @Json(name = "id")
    val id: String = "",
    @Json(name = "name")
    val name: String = "",
    var type: Int = FlowReportTags.limit
): Parcelable {

    /**
     * Reads id then name, the same order writeToParcel writes them. The type is not in the Parcel,
     * so a FlowTag read back from one always gets the default FlowReportTags.limit.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlowTag> = object : Parcelable.Creator<FlowTag> {
            override fun createFromParcel(source: Parcel): FlowTag = FlowTag(source)
            // Slots start as null so that the framework can fill them.
            override fun newArray(size: Int): Array<FlowTag?> = arrayOfNulls(size)
        }
    }
}
