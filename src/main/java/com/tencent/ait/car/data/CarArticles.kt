/*
 * Holds one page of an article listing: the articles, the channel list, whether another page
 * exists and the id used to ask for it. Moshi maps the JSON keys through the @Json names. The
 * Parcel constructor reads the fields in exactly the order that writeToParcel writes them.
 */
package com.tencent.ait.car.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
@Keep
data class CarArticles(
    /**
     * 具体内容列表
     */
    @Json(name = "list")
    val articles: List<CarArticle>?,

    /**
     * 栏目列表
     */
    @Json(name = "column")
    val channels: List<CarArticleChannel>?,

    /**
     * 是否有下一页
     */
    @Json(name = "hasNext")
    val hasNext: Boolean = false,

    @Json(name = "next_id")
    val nextId: String = ""
) : Parcelable {

    /**
     * The order must stay in step with writeToParcel: two typed lists, an int, then a string; the
     * int 1 reads back as true and any other value as false.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(CarArticle.CREATOR),
        source.createTypedArrayList(CarArticleChannel.CREATOR),
        1 == source.readInt(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(articles)
        dest.writeTypedList(channels)
        // The Boolean is stored as the int 1 or 0.
        dest.writeInt(if (hasNext) 1 else 0)
        dest.writeString(nextId)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Exposes CREATOR as a static field, which Android looks up by name when recreating
         * Parcelables.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CarArticles> = object : Parcelable.Creator<CarArticles> {
            override fun createFromParcel(source: Parcel): CarArticles = CarArticles(source)
            override fun newArray(size: Int): Array<CarArticles?> = arrayOfNulls(size)
        }
    }
}
