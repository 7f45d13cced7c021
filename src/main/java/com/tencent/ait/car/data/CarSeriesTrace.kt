/*
 * Describes one car series by id and name, decoded from JSON by Moshi. It also carries a mutable
 * position and text that back pinnedPosition and pinnedText. It acts as its own pinned item and
 * reports itself as not pinned. Parceling writes all four fields, so position and text survive a
 * round trip.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.calradex.arch.view.recyclerview.IPinned
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CarSeriesTrace(
    /**
     * Car series id
     */
    @Json(name = "id") val id: Long,
    /**
     * Car series name
     */
    @Json(name = "name") val name: String,
    var position: Int = 0,
    var text: String = ""
) : Parcelable, IPinned<CarSeriesTrace> {

    override val item: CarSeriesTrace get() {
        return this
    }

    override var pinnedPosition: Int
        get() = position
        set(position) {
            this.position = position
        }

    override var pinnedText: String
        get() = text
        set(pinnedText) {
            text = pinnedText
        }

    /**
     * The getter returns false in every case and the setter discards its argument, so assigning
     * isPinned has no effect on this type.
     */
    override var isPinned: Boolean get() {
        return false
    }

        set(isPinned) {
        return
    }

    override fun describeContents() = 0

    /**
     * The write order here (id, name, position, text) must match the reads in the Parcel
     * constructor below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeInt(position)
        writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarSeriesTrace> =
            object : Parcelable.Creator<CarSeriesTrace> {
                override fun createFromParcel(source: Parcel): CarSeriesTrace =
                    CarSeriesTrace(source)

                override fun newArray(size: Int): Array<CarSeriesTrace?> =
                    arrayOfNulls(size)
            }
    }

    /**
     * Reads in the same order that writeToParcel wrote. position and text are passed by name
     * because they follow the two required parameters.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        position = source.readInt(),
        text = source.readString()
    )
}
