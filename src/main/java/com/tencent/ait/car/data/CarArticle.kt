/*
 * Holds one article decoded from JSON by Moshi, with each property tied to a wire key through
 * @Json, and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor form a pair: fields go out and come back in one fixed order, with the Boolean flags
 * stored as 1 or 0 ints. CREATOR hands that pair to the Parcelable system.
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
data class CarArticle(
    @Json(name = "id")
    val id: String,
    @Json(name = "type")
    val type: Int = 1,
    @Json(name = "desc")
    val desc: String = "",
    @Json(name = "columns")
    val tags: MutableList<String> = ArrayList(),
    @Json(name = "pics")
    val images: MutableList<CarArticlePicture>?,
    @Json(name = "source_info")
    val source: CarArticleSource?,
    @Json(name = "create_at")
    val time: String = "",
    @Json(name = "is_like")
    var isPraised: Boolean = false,
    @Json(name = "like")
    var praiseNum: Int = 0,
    @Json(name = "link")
    val link: String = "",
    @Json(name = "is_favourite")
    var isFavorite: Boolean = false,
    @Json(name = "videos")
    val video: CarArticleVideo? = null,
    @Json(name = "share_info")
    val share: CarShareInfo = CarShareInfo(),
    @Json(name = "topic_info")
    val parent: CarArticleParent = CarArticleParent()
) : Parcelable {
    // Type 2 marks a video article.
    val isVideo get() = type == 2
    /**
     * Declared outside the primary constructor, so a parcel round trip or copy() resets it to its
     * default, and two articles that differ only here still compare equal.
     */
    var isExpanded = false
    var position = -1
    var seriesId: Long = -1

    /**
     * Unlike the parameter defaults, this fills images with an empty list and video with
     * CarArticleVideo("") instead of null.
     */
    constructor() : this(
        "", 1, "", ArrayList(), ArrayList(), null, "", false, 0, "", false,
        CarArticleVideo(""), CarShareInfo(), CarArticleParent()
    )

    /**
     * Takes any id and stores its toString(), so 42 becomes "42"; every other field matches the
     * no-arg constructor.
     */
    constructor(id: Any) : this(
        id.toString(), 1, "", ArrayList(), ArrayList(), null, "", false, 0, "", false,
        CarArticleVideo(""), CarShareInfo(), CarArticleParent()
    )

    // Reads the fields in the order written by writeToParcel.
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.createStringArrayList() ?: ArrayList(),
        source.createTypedArrayList(CarArticlePicture.CREATOR),
        source.readParcelable<CarArticleSource>(CarArticleSource::class.java.classLoader),
        source.readString() ?: "",
        1 == source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        1 == source.readInt(),
        source.readParcelable<CarArticleVideo>(CarArticleVideo::class.java.classLoader),
        source.readParcelable<CarShareInfo>(CarShareInfo::class.java.classLoader) ?: CarShareInfo(),
        source.readParcelable<CarArticleParent>(CarArticleParent::class.java.classLoader) ?: CarArticleParent()
    )

    override fun describeContents() = 0

    /**
     * Any field added, removed or moved here must change the same way in the Parcel constructor,
     * or every later read gets the wrong value. Nested objects get flags 0, whatever flags came
     * in.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(type)
        dest.writeString(desc)
        dest.writeStringList(tags)
        dest.writeTypedList(images)
        dest.writeParcelable(source, 0)
        dest.writeString(time)
        dest.writeInt(if (isPraised) 1 else 0)
        dest.writeInt(praiseNum)
        dest.writeString(link)
        dest.writeInt(if (isFavorite) 1 else 0)
        dest.writeParcelable(video, 0)
        dest.writeParcelable(share, 0)
        dest.writeParcelable(parent, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarArticle> = object : Parcelable.Creator<CarArticle> {
            override fun createFromParcel(source: Parcel): CarArticle = CarArticle(source)
            override fun newArray(size: Int): Array<CarArticle?> = arrayOfNulls(size)
        }
    }
}
