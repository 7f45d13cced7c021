/*
 * Holds a search response made of a suggested keyword, plain keyword strings, and car, topic and
 * content sections, every one of them optional. Moshi fills it from JSON, and Parcelable lets it
 * travel between Android components. The Parcel constructor reads the fields back in exactly the
 * order that writeToParcel writes them.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@Keep
@JsonClass(generateAdapter = true)
data class SearchResult(
        @Json(name = "suggest_keyword") val suggestKeyword: String? = null,
        @Json(name = "keywords") val keywords: List<String>? = null,
        @Json(name = "car") val cars: SearchResultCars? = null,
        @Json(name = "topic") val topics: SearchResultTopics? = null,
        @Json(name = "content") val articles: SearchResultArticles? = null
) : Parcelable {
    /**
     * The reads must follow the write order in writeToParcel. Each nested section is read with its
     * own class loader so the Parcel can rebuild that type.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.createStringArrayList(),
            source.readParcelable<SearchResultCars>(SearchResultCars::class.java.classLoader),
            source.readParcelable<SearchResultTopics>(SearchResultTopics::class.java.classLoader),
            source.readParcelable<SearchResultArticles>(SearchResultArticles::class.java.classLoader)
    )

    /**
     * Returning 0 declares that no file descriptors are carried.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(suggestKeyword)
            writeStringList(keywords)
            writeParcelable(cars, 0)
            writeParcelable(topics, 0)
            writeParcelable(articles, 0)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which the Android Parcelable machinery
         * looks up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResult> = object : Parcelable.Creator<SearchResult> {
            override fun createFromParcel(source: Parcel): SearchResult = SearchResult(source)
            override fun newArray(size: Int): Array<SearchResult?> = arrayOfNulls(size)
        }
    }
}
