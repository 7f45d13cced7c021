/*
 * Holds one series entry of a sub-brand, read from JSON through Moshi and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must use the same field
 * order. The IPinned members store the pinned position and text directly in the position and text
 * properties.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.calradex.arch.view.recyclerview.IPinned
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CarSubBrandSeries(
        @Json(name = "id") val id: Long,
        @Json(name = "name") val name: String,
        @Json(name = "pic") val logo: String = "",
        @Json(name = "price_text") val price: String = "",
        var position: Int = 0,
        var text: String = ""
) : Parcelable, IPinned<CarSubBrandSeries> {

    /**
     * Fields are read in the exact order writeToParcel writes them: a long, three strings, an int,
     * then a string; changing one side alone shifts every later field.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(logo)
        dest.writeString(price)
        dest.writeInt(position)
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarSubBrandSeries> = object : Parcelable.Creator<CarSubBrandSeries> {
            override fun createFromParcel(source: Parcel): CarSubBrandSeries {
                return CarSubBrandSeries(source)
            }

            override fun newArray(size: Int): Array<CarSubBrandSeries?> {
                return arrayOfNulls(size)
            }

        }

    }

    /**
     * Because the pinned values live in position and text, setting them also changes what toJson
     * and writeToParcel emit.
     */
    override var pinnedPosition: Int
        get() = position
        set(value) {
            position = value
        }

    override var pinnedText: String
        get() = text
        set(pinnedText) {
            text = pinnedText
        }

    override val item: CarSubBrandSeries
        get() = this

    // Series are never pinned; the setter is ignored.
    override var isPinned: Boolean
        get() = false
        set(isPinned) {}
}
