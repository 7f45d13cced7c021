/*
 * A feed article model that Moshi builds from JSON, with each @Json key mapped onto a renamed
 * property, and that Android passes between components as a Parcelable. writeToParcel and the
 * Parcel constructor must list fields in exactly the same order, because a Parcel is read back by
 * position. Any mismatch shifts every later value. The body properties position and isExpanded are
 * neither parcelled nor part of the data-class equals or copy.
 */
package com.tencent.ait.flow.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FlowArticle(
        @Json(name = "id") val id: String,
        @Json(name = "type") val type: Int = 1,
        @Json(name = "desc") val desc: String = "",
        @Json(name = "columns") val tags: List<String> = ArrayList(),
        @Json(name = "pics") val images: List<FlowPicture>?,
        @Json(name = "source_info") val source: FlowSource?,
        @Json(name = "create_at") val time: String = "",
        @Json(name = "is_like") var isPraised: Boolean = false,
        @Json(name = "like") var praiseNum: Int = 0,
        @Json(name = "link") val link: String = "",
        @Json(name = "is_favourite") var isFavorite: Boolean = false,
        @Json(name = "videos") val video: FlowVideo? = null,
        @Json(name = "share_info") val share: FlowShareInfo = FlowShareInfo(),
        @Json(name = "topic_info") val parent: FlowArticleParent = FlowArticleParent()): Parcelable {

    /**
     * Unlike the primary constructor's defaults, this gives an empty images list and a non-null
     * FlowVideo("").
     */
    constructor() : this("", 1, "", ArrayList(), ArrayList(), null, "", false, 0, "", false,
            FlowVideo(""), FlowShareInfo(), FlowArticleParent())
    /**
     * Accepts any id and stores its toString(), so 42 becomes "42".
     */
    constructor(id: Any) : this(id.toString(), 1, "", ArrayList(), ArrayList(), null, "", false, 0, "", false,
            FlowVideo(""), FlowShareInfo(), FlowArticleParent())

    /**
     * Not written to the Parcel, so an unparcelled copy starts again at -1 and not expanded.
     */
    var position: Int = -1
    var isExpanded: Boolean = false

    // type 2 marks a video article
    val isVideo get() = type == 2

    override fun describeContents() = 0
    /**
     * The block ends in Unit because with() returns its last expression and this override must
     * return Unit.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(type)
        writeString(desc)
        writeStringList(tags)
        writeTypedList(images)
        writeParcelable(source, 0)
        writeString(time)
        // Booleans go out as 1 or 0, which the Parcel constructor turns back with 1 == readInt().
        writeInt(if (isPraised) 1 else 0)
        writeInt(praiseNum)
        writeString(link)
        writeInt(if (isFavorite) 1 else 0)
        writeParcelable(video, 0)
        writeParcelable(share, 0)
        writeParcelable(parent, 0)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FlowArticle> {
            override fun createFromParcel(source: Parcel): FlowArticle = FlowArticle(source)
            override fun newArray(size: Int): Array<FlowArticle?> = arrayOfNulls(size)
        }
    }

    /**
     * Null strings and lists read back as empty values, and a null share or parent becomes a
     * default instance.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readInt(),
            source.readString()?: "",
            source.createStringArrayList()?: arrayListOf(),
            source.createTypedArrayList(FlowPicture.CREATOR),
            source.readParcelable<FlowSource>(FlowSource::class.java.classLoader),
            source.readString() ?: "",
            1 == source.readInt(),
            source.readInt(),
            source.readString() ?: "",
            1 == source.readInt(),
            source.readParcelable<FlowVideo>(FlowVideo::class.java.classLoader),
            source.readParcelable<FlowShareInfo>(FlowShareInfo::class.java.classLoader)?: FlowShareInfo(),
            source.readParcelable<FlowArticleParent>(FlowArticleParent::class.java.classLoader) ?: FlowArticleParent()
    )

}
