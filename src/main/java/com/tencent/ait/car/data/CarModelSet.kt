/*
 * Holds three car model lists, keyed in JSON as zaishou_list, similar_car and tingshou_list, with
 * defaults so absent keys still give a usable object: both group lists default to empty and the
 * similar list to null. It also implements Parcelable, writing and reading the three lists in one
 * fixed order.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 车系信息
 */
@JsonClass(generateAdapter = true)
@Keep
data class CarModelSet(

        @Json(name = "zaishou_list")
        val data: List<CarModelGroup> = ArrayList(),

        @Json(name = "similar_car")
        val other: List<CarModel>? = null,

        @Json(name = "tingshou_list")
        val notOnSale: List<CarModelGroup> = ArrayList()

) : Parcelable {
        /**
         * Reads the lists in the same order writeToParcel writes them; changing either order alone
         * would hand one list's data to the wrong creator.
         */
        constructor(source: Parcel) : this(
                source.createTypedArrayList(CarModelGroup.CREATOR),
                source.createTypedArrayList(CarModel.CREATOR),
                source.createTypedArrayList(CarModelGroup.CREATOR)
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeTypedList(data)
                writeTypedList(other)
                writeTypedList(notOnSale)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<CarModelSet> = object : Parcelable.Creator<CarModelSet> {
                        override fun createFromParcel(source: Parcel): CarModelSet = CarModelSet(source)
                        override fun newArray(size: Int): Array<CarModelSet?> = arrayOfNulls(size)
                }
        }
}
