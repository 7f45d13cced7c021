/*
 * Holds an article's id and title as a value type that Moshi maps from JSON by key name and that
 * Android can pass through a Parcel; both fields default to an empty string.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *    @id: 文章id
 *    @title: 文章标题
 */
@JsonClass(generateAdapter = true)
@Keep
data class CarArticleParent(
        @Json(name = "id") val id: String = "",
        @Json(name = "title") val title: String = "") : Parcelable {

    /**
     * Reads in the same order writeToParcel writes (id, then title); a null string from the parcel
     * becomes "" so the non-null properties always hold a value.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarArticleParent> = object : Parcelable.Creator<CarArticleParent> {
            override fun createFromParcel(source: Parcel): CarArticleParent {
                return CarArticleParent(source)
            }

            override fun newArray(size: Int): Array<CarArticleParent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
