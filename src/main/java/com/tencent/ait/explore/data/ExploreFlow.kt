// One topic of an explore channel page, with its follow state and whether a follow request is running.
package com.tencent.ait.explore.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Parsed by Moshi from the topic list and passed between screens as a Parcelable. isFollowed and
 * isFollowing are vars, so screens flip them on the same instance while a follow request runs.
 */
@Keep
@JsonClass(generateAdapter = true)
data class ExploreFlow(
        @Json(name = "id") val id: String = "",
        @Json(name = "desc") val desc: String = "",
        @Json(name = "title") val title: String = "",
        @Json(name = "pic") val image: ExploreFlowPicture? = null,
        @Json(name = "is_followed") var isFollowed: Boolean = false,
        var isFollowing: Boolean = false
) : Parcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them: three strings, the picture,
     * then two ints. A null string comes back as "".
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readParcelable<ExploreFlowPicture>(ExploreFlowPicture::class.java.classLoader),
            source.readInt() == 1,
            source.readInt() == 1
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(desc)
        writeString(title)
        // A null picture goes through writeParcelable and comes back as null from readParcelable.
        writeParcelable(image, 0)
        // Booleans travel as 1 or 0. On reading, only 1 counts as true.
        writeInt(if (isFollowed) 1 else 0)
        writeInt(if (isFollowing) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExploreFlow> = object : Parcelable.Creator<ExploreFlow> {
            override fun createFromParcel(source: Parcel): ExploreFlow = ExploreFlow(source)
            override fun newArray(size: Int): Array<ExploreFlow?> = arrayOfNulls(size)
        }
    }
}
