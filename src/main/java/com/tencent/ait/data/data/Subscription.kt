/*
 * Holds one followed item as an id and a name; Moshi reads and writes it through its generated
 * adapter, and Android passes it between components as a Parcelable.
 */
package com.tencent.ait.data.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 描述: 用户关注信息
 *
 */
@Keep
@JsonClass(generateAdapter = true)
data class Subscription(
    @Json(name = "id")
    val id: Long,
    @Json(name = "name")
    val name: String
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: the long id, then the name. A null
     * name string throws instead of building a Subscription.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subscription> = object : Parcelable.Creator<Subscription> {
            override fun createFromParcel(source: Parcel): Subscription = Subscription(source)
            override fun newArray(size: Int): Array<Subscription?> = arrayOfNulls(size)
        }
    }
}
