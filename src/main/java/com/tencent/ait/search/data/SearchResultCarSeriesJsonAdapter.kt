/*
 * Converts between a JSON car-series object and SearchResultCarSeries, mapping nine JSON keys onto
 * properties that are often named differently: guide_price becomes price, pic becomes image,
 * topic_count becomes topicCount, content_count becomes articleCount and list becomes cars.
 * fromJson walks the object once. It matches each key by its index in options, hands the value to
 * one of five adapters that were fetched from the Moshi instance at construction, and finally lays
 * what it read over a default-constructed SearchResultCarSeries. toJson writes the same nine keys
 * back in a fixed order through the same adapters. Reading and writing therefore agree only while
 * options, the read branches and the write calls list the keys alike.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SearchResultCarSeriesJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultCarSeries>() {
    /**
     * selectName returns the position of the matched name in this list, so branch 0 is id and
     * branch 8 is keywords; inserting or reordering a name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name",
            "guide_price",
            "pic",
            "topic_count",
            "content_count",
            "list",
            "hasMore",
            "keywords")

    /**
     * One String adapter serves id, name, price and image; the last argument only names the
     * property in Moshi's lookup error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            setOf(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            setOf(), "topicCount")

    private val nullableListOfSearchResultCarAdapter: JsonAdapter<List<SearchResultCar>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SearchResultCar::class.java),
            setOf(), "cars")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            setOf(), "hasMore")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            setOf(), "keywords")

    override fun fromJson(reader: JsonReader): SearchResultCarSeries? {
        var id: String? = null
        var name: String? = null
        var price: String? = null
        var image: String? = null
        var topicCount: Int? = null
        var articleCount: Int? = null
        var cars: List<SearchResultCar>? = null
        var hasMore: Boolean? = null
        var keywords: List<String>? = null
        // These flags separate a key that was absent from one given as JSON null, so for cars and
        // keywords an explicit null is kept instead of being replaced by the default.
        var keywordsSet = false
        var carsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the seven required fields throws instead of falling back
                // to the default; for example {"name":null} fails with a message naming 'name' and
                // the reader's path.
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'name' was null at ${reader.path}")
                2 -> price = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'price' was null at ${reader.path}")
                3 -> image = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'image' was null at ${reader.path}")
                4 -> topicCount = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'topicCount' was null at ${reader.path}")
                5 -> articleCount = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'articleCount' was null at ${reader.path}")
                6 -> {
                    cars = nullableListOfSearchResultCarAdapter.fromJson(reader)
                    carsSet = true
                }
                7 -> hasMore = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'hasMore' was null at ${reader.path}")
                8 -> {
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
        // Absent keys keep the values of a default-constructed instance: for
        // {"id":"7","list":null} the result has id "7", cars null and every other property at its
        // default.
        val defaultSeries = SearchResultCarSeries()
        return defaultSeries.copy(
                id = id ?: defaultSeries.id,
                name = name ?: defaultSeries.name,
                price = price ?: defaultSeries.price,
                image = image ?: defaultSeries.image,
                topicCount = topicCount ?: defaultSeries.topicCount,
                articleCount = articleCount ?: defaultSeries.articleCount,
                cars = if (carsSet) cars else defaultSeries.cars,
                hasMore = hasMore ?: defaultSeries.hasMore
        ).also { series ->
            if (keywordsSet) series.keywords = keywords
        }
    }

    override fun toJson(writer: JsonWriter, value: SearchResultCarSeries?) {
        // Writing a null series fails here rather than emitting JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("guide_price")
        stringAdapter.toJson(writer, value.price)
        writer.name("pic")
        stringAdapter.toJson(writer, value.image)
        writer.name("topic_count")
        intAdapter.toJson(writer, value.topicCount)
        writer.name("content_count")
        intAdapter.toJson(writer, value.articleCount)
        writer.name("list")
        // cars and keywords go through nullable adapters, so a null list is written as JSON null,
        // not omitted.
        nullableListOfSearchResultCarAdapter.toJson(writer, value.cars)
        writer.name("hasMore")
        booleanAdapter.toJson(writer, value.hasMore)
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, value.keywords)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchResultCarSeries)"
}
