// A sub-brand (maker) of a brand with its series; in the drawer list it is the pinned header of its series.
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.calradex.arch.view.recyclerview.IPinned
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The sub-brand is parsed from JSON, passed through a Parcel, and serves as its own pinned header
 * item in the list.
 */
@Keep
@JsonClass(generateAdapter = true)
data class CarSubBrand(
        @Json(name = "id") val id: Long,
        @Json(name = "name") val name: String,
        @Json(name = "big_logo") val logo: String = "",
        @Json(name = "serial_list") val series: List<CarSubBrandSeries> = ArrayList(),
        var position: Int = 0,
        var text: String = name // the header shows the sub-brand's name
) : Parcelable, IPinned<CarSubBrand> {

    /**
     * Fields are read in exactly the order writeToParcel writes them (long, string, string, typed
     * list, int, string); changing one side alone misaligns every field after it.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(CarSubBrandSeries.CREATOR),
            source.readInt(),
            source.readString()
    )

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(logo)
        // writeTypedList pairs with createTypedArrayList(CarSubBrandSeries.CREATOR) in the Parcel
        // constructor.
        dest.writeTypedList(series)
        dest.writeInt(position)
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarSubBrand> = object : Parcelable.Creator<CarSubBrand> {
            override fun createFromParcel(source: Parcel): CarSubBrand = CarSubBrand(source)
            override fun newArray(size: Int): Array<CarSubBrand?> = arrayOfNulls(size)
        }
    }

    /**
     * The pinned position is the position property itself, so setting it also changes what gets
     * parceled.
     */
    override var pinnedPosition: Int
        get() = position
        set(value) {
            position = value
        }

    /**
     * The pinned text is stored in text, so renaming the header here replaces the name-based
     * default and is carried through a Parcel.
     */
    override var pinnedText: String
        get() = text
        set(pinnedText) {
            text = pinnedText
        }

    /**
     * The pinned item is the sub-brand itself.
     */
    override val item: CarSubBrand
        get() = this

    // A sub-brand is always a section header; the setter is ignored.
    override var isPinned: Boolean
        get() = true
        set(isPinned) {}
}
