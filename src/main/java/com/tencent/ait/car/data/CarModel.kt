/*
 * Holds one car model decoded from JSON by a Moshi-generated adapter, and passes it between
 * Android components as a Parcelable. JSON keys feed the first nine properties. isCarSeries,
 * position and text have no JSON name and are set locally. pinnedPosition and pinnedText read and
 * write position and text. Booleans go into the parcel as ints, with 1 meaning true.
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
data class CarModel(
    @Json(name = "id")
    val id: Long,
    @Json(name = "name")
    val name: String,
    @Json(name = "price_text")
    val price: String = "",
    @Json(name = "xunjia")
    val enquiryLink: String = "",
    @Json(name = "config_compare")
    val configLink: String = "",
    @Json(name = "display_config")
    val isConfigEnable: Boolean = true,
    @Json(name = "pic")
    val image: String = "",
    @Json(name = "year")
    val year: Int = 0,
    @Json(name = "sale_states")
    val saleState: Int = 71,
    var isCarSeries: Boolean = false,
    var position: Int = 0,
    var text:String = ""
) : Parcelable, IPinned<CarModel> {

    // Reads the fields in the same order as writeToParcel writes them
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readString()
    )

    /**
     * isPinned always reads false and its setter drops the value, so a model never reports itself
     * pinned.
     */
    override var isPinned: Boolean get() {
        return false
    }

        set(isPinned) {}

    /**
     * Returns this same object rather than a copy.
     */
    override val item: CarModel
        get() = this

    // A sale state of 71 marks a model that is on sale
    fun isOnSale() = saleState == 71

    override var pinnedPosition: Int get() {
        return position
    }

        set(position) {
        this.position = position
    }

    override var pinnedText: String get() {
        return text
    }

        set(pinnedText) {
        text = pinnedText
    }

    /**
     * The write order must match the Parcel constructor field for field. Adding or reordering a
     * property here without changing the constructor would shift every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(price)
        writeString(enquiryLink)
        writeString(configLink)
        // Written as 1 or 0 because the constructor rebuilds it with 1 == readInt().
        writeInt((if (isConfigEnable) 1 else 0))
        writeString(image)
        writeInt(year)
        writeInt(saleState)
        writeInt((if (isCarSeries) 1 else 0))
        writeInt(position)
        writeString(text)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarModel> = object : Parcelable.Creator<CarModel> {
            override fun createFromParcel(source: Parcel): CarModel = CarModel(source)

            override fun newArray(size: Int): Array<CarModel?> = arrayOfNulls(size)
        }
    }
}
