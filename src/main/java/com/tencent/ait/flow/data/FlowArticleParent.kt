// The topic an article belongs to ("topic_info").
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json

/**
 * Moshi maps the id and title fields, and parceling is written by hand. writeToParcel writes id
 * then title, and the Parcel constructor reads them in that same order, so the two must change
 * together. A null string read from the parcel becomes empty.
 */
@Keep
data class FlowArticleParent(
    @Json(name = "id") val id: String = "",
    @Json(name = "title") val title: String = ""
) : Parcelable {

    constructor(source: Parcel) : this(source.readString() ?: "", source.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlowArticleParent> = object : Parcelable.Creator<FlowArticleParent> {
            override fun createFromParcel(source: Parcel): FlowArticleParent = FlowArticleParent(source)
            override fun newArray(size: Int): Array<FlowArticleParent?> = arrayOfNulls(size)
        }
    }
}
