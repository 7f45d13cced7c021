/*
 * Converts CarArticles to and from a JSON object with Moshi. Reading maps each known key through
 * its index in options to a nullable local and skips unknown names. The two lists accept explicit
 * null, but hasNext and nextId throw on it. The result is built from the lists, and read scalars
 * are then copied over the constructor defaults. Writing always emits all four keys in a fixed
 * order.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarArticlesJsonAdapter(moshi: Moshi) : JsonAdapter<CarArticles>() {
    /**
     * Indices 0 to 3 returned by selectName follow this order and must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list", "column", "hasNext", "next_id")
    private val nullableListOfCarArticleAdapter: JsonAdapter<List<CarArticle>?> = moshi.adapter<List<CarArticle>?>(Types.newParameterizedType(
        List::class.java, CarArticle::class.java), emptySet(), "articles")
    private val nullableListOfCarArticleChannelAdapter: JsonAdapter<List<CarArticleChannel>?> = moshi.adapter<List<CarArticleChannel>?>(Types.newParameterizedType(
        List::class.java, CarArticleChannel::class.java), emptySet(), "channels")
    /**
     * Uses the primitive boolean adapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "hasNext")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "nextId")

    override fun toString(): String = "GeneratedJsonAdapter(CarArticles)"

    override fun fromJson(reader: JsonReader): CarArticles = read(reader)

    override fun toJson(writer: JsonWriter, value: CarArticles?) = write(writer, value)

    private fun read(reader: JsonReader): CarArticles {
        var articles: List<CarArticle>? = null
        var channels: List<CarArticleChannel>? = null
        var hasNext: Boolean? = null
        var nextId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null and an absent key both leave articles null.
                0 -> articles = nullableListOfCarArticleAdapter.fromJson(reader)
                1 -> channels = nullableListOfCarArticleChannelAdapter.fromJson(reader)
                // "hasNext": null throws; an absent key keeps the constructor default of false.
                2 -> hasNext = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'hasNext' was null at ${reader.path}")
                3 -> nextId = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'nextId' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Values missing from the JSON fall back to the constructor defaults.
        val result = CarArticles(articles, channels)
        // For example, {"list":[],"hasNext":true} gives hasNext true, while nextId was never read
        // and stays at the constructor default.
        return result.copy(hasNext = hasNext ?: result.hasNext, nextId = nextId ?: result.nextId)
    }

    private fun write(writer: JsonWriter, value: CarArticles?) {
        // Writing a null CarArticles throws; callers with nullable values need the nullSafe()
        // wrapper.
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written even when the list values are null.
        writer.beginObject()
        writer.name("list")
        nullableListOfCarArticleAdapter.toJson(writer, value.articles)
        writer.name("column")
        nullableListOfCarArticleChannelAdapter.toJson(writer, value.channels)
        writer.name("hasNext")
        booleanAdapter.toJson(writer, value.hasNext)
        writer.name("next_id")
        stringAdapter.toJson(writer, value.nextId)
        writer.endObject()
    }
}
