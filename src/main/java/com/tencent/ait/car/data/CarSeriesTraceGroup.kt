/*
 * Groups a list of CarSeriesTrace entries as one pinned item whose content is the whole list. Its
 * pinned flag is stored in isPinner, starts as true and can be changed through isPinned. Position
 * and text back pinnedPosition and pinnedText. Parceling writes the list, the flag, position and
 * text in that order.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.calradex.arch.view.recyclerview.IPinned
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CarSeriesTraceGroup(
    val data: ArrayList<CarSeriesTrace>,
    var isPinner: Boolean = true,
    var position: Int = 0,
    var text: String = ""
) : Parcelable, IPinned<List<CarSeriesTrace>> {

    /**
     * Returns the backing list itself, so later changes to data show through item.
     */
    override val item: List<CarSeriesTrace> get() {
        return data
    }

    override var isPinned: Boolean get() {
        return isPinner
    }

        set(isPinned) {
        isPinner = isPinned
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

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(data)
        // The flag goes into the parcel as 1 or 0, and the Parcel constructor treats only 1 as
        // true.
        writeInt(if (isPinner) 1 else 0)
        writeInt(position)
        writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarSeriesTraceGroup> =
            object : Parcelable.Creator<CarSeriesTraceGroup> {
                override fun createFromParcel(source: Parcel): CarSeriesTraceGroup =
                    CarSeriesTraceGroup(source)

                override fun newArray(size: Int): Array<CarSeriesTraceGroup?> =
                    arrayOfNulls(size)
            }
    }

    /**
     * createTypedArrayList rebuilds each element written by writeTypedList through
     * CarSeriesTrace.CREATOR.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(CarSeriesTrace.CREATOR),
        1 == source.readInt(),
        source.readInt(),
        source.readString()
    )
}
