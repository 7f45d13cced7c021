/*
 * Converts SearchResultArticles to and from JSON with Moshi. fromJson reads the object once;
 * hasMore rejects JSON null, while list and keywords accept it and record with a flag that their
 * key was seen. After the object ends, seen keys take their parsed value, even null, and unseen
 * keys take the values of a no-arg SearchResultArticles. toJson writes the three keys in a fixed
 * order.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for [SearchResultArticles].
 */
class SearchResultArticlesJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultArticles>() {
    /**
     * Position in this list is the branch number in fromJson's when: hasMore 0, list 1, keywords
     * 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hasMore", "list", "keywords")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasMore")

    private val nullableListOfSearchResultArticleAdapter: JsonAdapter<List<SearchResultArticle>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SearchResultArticle::class.java),
        emptySet(),
        "data"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "keywords"
    )

    override fun fromJson(reader: JsonReader): SearchResultArticles {
        var hasMore: Boolean? = null
        var data: List<SearchResultArticle>? = null
        // The flags separate a key that was present with a null value from a key that was absent,
        // since both leave the value variable null.
        var dataSet = false
        var keywords: List<String>? = null
        var keywordsSet = false
        reader.beginObject()
        loop@while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unlike the lists, a null hasMore is an error rather than a fallback to false.
                0 -> hasMore = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'hasMore' was null at ${reader.path}")
                1 -> {
                    data = nullableListOfSearchResultArticleAdapter.fromJson(reader)
                    dataSet = true
                }
                2 -> {
                    keywords = nullableListOfStringAdapter.fromJson(reader)
                    keywordsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example {"list":null,"hasMore":true} gives hasMore true, data null because its key
        // was seen, and keywords from the default instance.
        val result = SearchResultArticles()
        return result.copy(
            hasMore = hasMore ?: result.hasMore,
            data = if (dataSet) data else result.data,
            keywords = if (keywordsSet) keywords else result.keywords
        )
    }

    /**
     * A null argument throws, so optional values need nullSafe(); whether null lists appear in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, solutions: SearchResultArticles?) {
        if (solutions == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hasMore")
        booleanAdapter.toJson(writer, solutions.hasMore)
        writer.name("list")
        nullableListOfSearchResultArticleAdapter.toJson(writer, solutions.data)
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, solutions.keywords)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchResultArticles)"
}
