/*
 * Describes one car series decoded from JSON by a Moshi-generated adapter, where @Json maps server
 * keys onto properties and Kotlin defaults fill in any absent keys. The same object can also
 * travel between Android components as a Parcelable. writeToParcel flattens every property into a
 * Parcel, and the secondary constructor, reached through CREATOR, rebuilds it by reading back in
 * exactly that sequence.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.tencent.ait.core.data.Share as CarShareInfo

@Keep
@JsonClass(generateAdapter = true)
data class CarSeries(
    @Json(name = "serial_id")
    val id: Long,
    @Json(name = "serial_name")
    val name: String,
    @Json(name = "pic")
    val image: CarSeriesPicture? = null,
    @Json(name = "image_count")
    val count: Int,
    @Json(name = "price_text")
    val price: String,
    @Json(name = "price_low")
    val priceLow: String,
    @Json(name = "sale_states")
    val saleState: Int = 71,
    @Json(name = "display_enquiry")
    val isEnquiryEnable: Boolean = true,
    @Json(name = "display_config")
    val isConfigEnable: Boolean = true,
    @Json(name = "config_compare")
    val configLink: String = "",
    @Json(name = "xunjia_url")
    val enquiryLink: String = "",
    @Json(name = "config_text")
    val configText: String = "",
    @Json(name = "standard_url")
    val imageLink: String = "",
    @Json(name = "appearance_url")
    val appearanceLink: String? = null,
    @Json(name = "interior_url")
    val interiorLink: String? = null,
    @Json(name = "share_info")
    val share: CarShareInfo? = null,
    @Json(name = "selected_topic")
    val selectedArticle: List<CarSeriesSelectedArticle>? = null
) : Parcelable {
    /**
     * Flattens the optional picture to its URL, yielding an empty string rather than null when no
     * picture was sent.
     */
    val imageUrl: String
        get() = image?.url ?: ""

    /**
     * Each read must match the type and position of the corresponding write in writeToParcel;
     * adding or reordering a property on only one side shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readParcelable<CarSeriesPicture>(CarSeriesPicture::class.java.classLoader),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<CarShareInfo>(CarShareInfo::class.java.classLoader),
        source.createTypedArrayList(CarSeriesSelectedArticle.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeString(name)
            writeParcelable(image, 0)
            writeInt(count)
            writeString(price)
            writeString(priceLow)
            writeInt(saleState)
            // Booleans are stored as 1 or 0 ints, and the constructor treats any value other than
            // 1 as false.
            writeInt((if (isEnquiryEnable) 1 else 0))
            writeInt((if (isConfigEnable) 1 else 0))
            writeString(configLink)
            writeString(enquiryLink)
            writeString(configText)
            writeString(imageLink)
            writeString(appearanceLink)
            writeString(interiorLink)
            writeParcelable(share, 0)
            // Pairs with createTypedArrayList in the constructor, which gives back null when a
            // null list was written.
            writeTypedList(selectedArticle)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for the factory.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CarSeries> = object : Parcelable.Creator<CarSeries> {
            override fun createFromParcel(source: Parcel): CarSeries = CarSeries(source)
            override fun newArray(size: Int): Array<CarSeries?> = arrayOfNulls(size)
        }
    }
}
