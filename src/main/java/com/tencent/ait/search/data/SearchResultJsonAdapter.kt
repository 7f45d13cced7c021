/*
 * Maps a top-level search response onto SearchResult: suggest_keyword, keywords, car, topic and
 * content feed suggestKeyword, keywords, cars, topics and articles. Every property is nullable, so
 * fromJson never rejects a JSON null. It records which keys appeared and, once the object ends,
 * copies only those over a default SearchResult, leaving absent keys at their defaults. The car,
 * topic and content sections are handled by nested adapters from the same Moshi instance. For the
 * @JsonClass-annotated SearchResultCars, that is the class named SearchResultCarsJsonAdapter.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResult>() {
    /**
     * This order fixes the selectName indices 0 to 4 used in fromJson; the keys car and topic are
     * singular, and content maps to articles.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("suggest_keyword",
            "keywords",
            "car",
            "topic",
            "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "suggestKeyword")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), setOf(), "keywords")

    /**
     * Nested adapters are fetched once at construction and reused for every read and write.
     */
    private val nullableSearchResultCarsAdapter: JsonAdapter<SearchResultCars?> = moshi.adapter(SearchResultCars::class.java,
            setOf(), "cars")

    private val nullableSearchResultTopicsAdapter: JsonAdapter<SearchResultTopics?> = moshi.adapter(SearchResultTopics::class.java,
            setOf(), "topics")

    private val nullableSearchResultArticlesAdapter: JsonAdapter<SearchResultArticles?> = moshi.adapter(SearchResultArticles::class.java,
            setOf(), "articles")

    override fun fromJson(reader: JsonReader): SearchResult? {
        var suggestKeyword: String? = null
        var keywords: List<String>? = null
        var cars: SearchResultCars? = null
        var topics: SearchResultTopics? = null
        var articles: SearchResultArticles? = null
        // Each flag lets an explicit JSON null replace the default, while a missing key leaves the
        // default untouched.
        var suggestKeywordSet = false
        var keywordsSet = false
        var topicsSet = false
        var articlesSet = false
        var carsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    suggestKeyword = nullableStringAdapter.fromJson(reader)
                    suggestKeywordSet = true
                }
                1 -> {
                    keywords = nullableListOfStringAdapter.fromJson(reader)
                    keywordsSet = true
                }
                2 -> {
                    cars = nullableSearchResultCarsAdapter.fromJson(reader)
                    carsSet = true
                }
                3 -> {
                    topics = nullableSearchResultTopicsAdapter.fromJson(reader)
                    topicsSet = true
                }
                4 -> {
                    articles = nullableSearchResultArticlesAdapter.fromJson(reader)
                    articlesSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"suggest_keyword":"suv","car":null,"extra":1} the result has suggestKeyword "suv"
        // and cars null, the extra key is skipped, and keywords, topics and articles come from the
        // default instance.
        val result = SearchResult()
        return result.copy(
                suggestKeyword = if (suggestKeywordSet) suggestKeyword else result.suggestKeyword,
                keywords = if (keywordsSet) keywords else result.keywords,
                cars = if (carsSet) cars else result.cars,
                topics = if (topicsSet) topics else result.topics,
                articles = if (articlesSet) articles else result.articles
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchResult?) {
        // Only the top-level value must be non-null; all five keys are written whenever this
        // method completes, even when a section is null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("suggest_keyword")
        nullableStringAdapter.toJson(writer, value.suggestKeyword)
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, value.keywords)
        writer.name("car")
        nullableSearchResultCarsAdapter.toJson(writer, value.cars)
        writer.name("topic")
        nullableSearchResultTopicsAdapter.toJson(writer, value.topics)
        writer.name("content")
        nullableSearchResultArticlesAdapter.toJson(writer, value.articles)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchResult)"
}
