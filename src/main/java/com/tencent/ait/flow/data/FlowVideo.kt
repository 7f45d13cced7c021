/*
 * Describes a video with its vid, image URL, duration, start offset and an optional list of
 * quality definitions. It is Parcelable, so it can be passed between Android components. The
 * Parcel form holds every field, and the reading constructor must follow the exact order of
 * writeToParcel.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FlowVideo(
    @Json(name = "vid")
    val id: String = "",
    @Json(name = "img")
    val imageUrl: String = "",
    @Json(name = "duration")
    val duration: Long = 0L,
    @Json(name = "start_seconds")
    val startTime: Long = 0L,
    @Json(name = "quality")
    val definitions: List<FlowDefinition>?
): Parcelable {

    /**
     * Builds a video from only its id, with empty image, zero times and no definitions.
     */
    constructor(id:String):this(id, "", 0L, 0L, null)

    /**
     * The reads mirror writeToParcel field by field, and any reordering misaligns every later
     * value. A null string becomes "".
     */
    constructor(source: Parcel) : this(
        source.readString()?:"",
        source.readString()?:"",
        source.readLong(),
        source.readLong(),
        source.createTypedArrayList(FlowDefinition.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(imageUrl)
        writeLong(duration)
        writeLong(startTime)
        // A null list is written as a marker, and createTypedArrayList reads it back as null.
        writeTypedList(definitions)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlowVideo> = object : Parcelable.Creator<FlowVideo> {
            override fun createFromParcel(source: Parcel): FlowVideo = FlowVideo(source)
            override fun newArray(size: Int): Array<FlowVideo?> = arrayOfNulls(size)
        }
    }

}
