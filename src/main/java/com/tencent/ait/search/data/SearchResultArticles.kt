/*
 * Holds one page of search results: a flag telling whether more results exist, the article list
 * and the keywords. Moshi fills it from the keys "hasMore", "list" and "keywords", and it can be
 * passed between Android components as a Parcelable, writing and reading its fields in the same
 * order.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

/**
 * An object to hold search result articles.
 *
 * @property data list of articles
 *
 * data example
 * {
 *   "hasMore": false,
 *   "list": [...],
 *   "keywords": ["111", "222"]
 * }
 *
 */
@Keep
@JsonClass(generateAdapter = true)
data class SearchResultArticles(
    @Json(name = "hasMore")
    val hasMore: Boolean = false,

    @Json(name = "list")
    val data: List<SearchResultArticle>? = null,

    @Json(name = "keywords")
    val keywords: List<String>? = null
) : Parcelable {

    /**
     * hasMore travels as an int, with only 1 reading back as true; the list read by
     * createTypedArrayList is null when a null list was written.
     */
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        source.createTypedArrayList(SearchResultArticle.CREATOR),
        source.createStringArrayList()
    )

    override fun describeContents(): Int = 0

    /**
     * The write order, flag, articles, keywords, must match the read order in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hasMore) 1 else 0)
        dest.writeTypedList(data)
        dest.writeStringList(keywords)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultArticles> = object : Parcelable.Creator<SearchResultArticles> {
            override fun createFromParcel(source: Parcel): SearchResultArticles = SearchResultArticles(source)

            override fun newArray(size: Int): Array<SearchResultArticles?> = arrayOfNulls(size)
        }
    }
}
