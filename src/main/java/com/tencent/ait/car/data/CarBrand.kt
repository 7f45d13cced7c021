/*
 * Describes a car brand that Moshi decodes from JSON and that can pass through a Parcel. It also
 * implements IPinned, storing the pinned position and text in its own mutable position and text
 * fields. The Parcel constructor reads fields in the same order that writeToParcel writes them.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.calradex.arch.view.recyclerview.IPinned
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
@Keep
data class CarBrand(
    @Json(name = "id")
    val id: Long,

    @Json(name = "name")
    val name: String,

    @Json(name = "big_logo")
    val logo: String = "",

    var position: Int = 0,

    var text: String = ""
) : Parcelable, IPinned<CarBrand> {

    /**
     * Returns the instance itself.
     */
    override val item: CarBrand
        get() = this

    /**
     * Reads and writes the position property. Because position is a constructor property, setting
     * it also changes equals and hashCode.
     */
    override var pinnedPosition: Int get() = position

        set(position) {
        this.position = position
    }

    /**
     * Backed by text, so it shares the same equality effect as pinnedPosition.
     */
    override var pinnedText: String get() = text

        set(pinnedText) {
        text = pinnedText
    }

    /**
     * Always reports false, and the setter ignores what it is given.
     */
    override var isPinned: Boolean get() =  false

        set(isPinned) = Unit

    /**
     * The order must match writeToParcel: a long, two strings, an int, then a string.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(logo)
        dest.writeInt(position)
        dest.writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarBrand> = object : Parcelable.Creator<CarBrand> {
            override fun createFromParcel(source: Parcel): CarBrand = CarBrand(source)
            override fun newArray(size: Int): Array<CarBrand?> = arrayOfNulls(size)
        }
    }
}
