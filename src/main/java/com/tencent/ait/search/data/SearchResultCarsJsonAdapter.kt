/*
 * Reads and writes SearchResultCars as a JSON object with the keys hasMore, list and keywords.
 * fromJson collects each recognised key into a local and skips unknown keys. It then lays those
 * locals over a default SearchResultCars, and each series in list is decoded by whatever adapter
 * Moshi supplies for SearchResultCarSeries. toJson emits all three keys in a fixed order.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SearchResultCarsJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultCars>() {
    /**
     * selectName returns the index of a name in this list, and the branches in fromJson match it:
     * 0 is hasMore, 1 is list and 2 is keywords.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hasMore",
            "list",
            "keywords")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            setOf(), "hasMore")

    /**
     * The element adapter is whatever Moshi resolves for SearchResultCarSeries, wrapped here to
     * read and write a whole list.
     */
    private val nullableListOfSearchResultCarSeriesAdapter: JsonAdapter<List<SearchResultCarSeries>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SearchResultCarSeries::class.java), setOf(), "carSeries")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), setOf(), "keywords")

    override fun fromJson(reader: JsonReader): SearchResultCars? {
        var hasMore: Boolean? = null
        var carSeries: List<SearchResultCarSeries>? = null
        var keywords: List<String>? = null
        var carSeriesSet = false
        var keywordsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // hasMore may be absent, which leaves false from the default, but an explicit JSON
                // null throws JsonDataException.
                0 -> hasMore = booleanAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'hasMore' was null at ${reader.path}")
                1 -> {
                    carSeries = nullableListOfSearchResultCarSeriesAdapter.fromJson(reader)
                    carSeriesSet = true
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
        // Because the defaults of carSeries and keywords are null, an explicit null and a missing
        // key give the same result; for {"hasMore":true} the copy has hasMore true and both lists
        // null.
        val cars = SearchResultCars()
        return cars.copy(
                hasMore = hasMore ?: cars.hasMore,
                carSeries = if (carSeriesSet) carSeries else cars.carSeries,
                keywords = if (keywordsSet) keywords else cars.keywords
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchResultCars?) {
        // Only the top-level value must be non-null; null lists inside it are written as JSON
        // null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("hasMore")
        booleanAdapter.toJson(writer, value.hasMore)
        writer.name("list")
        nullableListOfSearchResultCarSeriesAdapter.toJson(writer, value.carSeries)
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, value.keywords)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchResultCars)"
}
