/*
 * Holds one article from a search result, read from JSON through a Moshi adapter and passed
 * between Android components as a Parcelable. The JSON keys map onto renamed properties, and
 * absent keys take the listed defaults. The Parcel constructor reads the fields back in the same
 * order that writeToParcel writes them.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.tencent.ait.core.data.Share

@Keep
@JsonClass(generateAdapter = true)
data class SearchResultArticle(
    @Json(name = "id") val id: String,
    @Json(name = "type") val type: Int = 1,
    @Json(name = "time") val time: String = "",
    @Json(name = "desc") val desc: String = "",
    @Json(name = "like") val likeCount: Int = 0,
    @Json(name = "is_like") val isLike: Boolean = false,
    @Json(name = "is_favorite") var isFavorite: Boolean = false,
    @Json(name = "pics") val images: List<SearchResultArticleImage>? = null,
    @Json(name = "videos") val video: SearchResultArticleVideo? = null,
    @Json(name = "topic_info") val parent: SearchResultArticleTopic = SearchResultArticleTopic(),
    @Json(name = "platform") val platform: SearchResultArticlePlatform? = null,
    @Json(name = "share_info") val share: Share? = null
) : Parcelable {
    /**
     * Because this sits outside the primary constructor, equals, hashCode and copy ignore it, and
     * writeToParcel does not write it, so it comes back null after a parcel round trip.
     */
    var keywords: List<String>? = null

    /**
     * The order must match writeToParcel field by field, or later values are read from the wrong
     * offsets. Booleans come back true only when the stored int is exactly 1.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.createTypedArrayList(SearchResultArticleImage.CREATOR),
        source.readParcelable(SearchResultArticleVideo::class.java.classLoader),
        source.readParcelable<SearchResultArticleTopic>(SearchResultArticleTopic::class.java.classLoader),
        source.readParcelable(SearchResultArticlePlatform::class.java.classLoader),
        source.readParcelable<Share>(Share::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(type)
        writeString(time)
        writeString(desc)
        writeInt(likeCount)
        // Booleans are stored as ints, so true is written as 1 and false as 0.
        writeInt((if (isLike) 1 else 0))
        writeInt((if (isFavorite) 1 else 0))
        writeTypedList(images)
        writeParcelable(video, 0)
        writeParcelable(parent, 0)
        writeParcelable(platform, 0)
        writeParcelable(share, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultArticle> = object : Parcelable.Creator<SearchResultArticle> {
            override fun createFromParcel(source: Parcel): SearchResultArticle = SearchResultArticle(source)
            override fun newArray(size: Int): Array<SearchResultArticle?> = arrayOfNulls(size)
        }
    }
}
