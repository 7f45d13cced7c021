/*
 * Holds one page of explore flows, made of the "list" items plus a "next_id" string, for Moshi
 * JSON mapping and Android Parcel transfer. nextId is a var, so it can be changed after parsing,
 * while the list reference stays fixed.
 */
package com.tencent.ait.explore.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ExploreFlows(
        @Json(name = "next_id") var nextId: String = "",
        @Json(name = "list") val data: List<ExploreFlow> = arrayListOf()
) : Parcelable {

    /**
     * Must read nextId and then the typed list, matching the order used by writeToParcel, and each
     * element is rebuilt with ExploreFlow.CREATOR.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.createTypedArrayList(ExploreFlow.CREATOR) ?: ArrayList<ExploreFlow>()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nextId)
        writeTypedList(data)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExploreFlows> = object : Parcelable.Creator<ExploreFlows> {
            override fun createFromParcel(source: Parcel): ExploreFlows = ExploreFlows(source)
            override fun newArray(size: Int): Array<ExploreFlows?> = arrayOfNulls(size)
        }
    }
}
