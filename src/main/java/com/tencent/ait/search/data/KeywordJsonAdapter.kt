/*
 * Converts Keyword objects to and from JSON objects with the keys "type", "id", "keyword" and
 * "visit". Writing emits all four keys in that order. Reading collects whichever known keys
 * appear, skips unknown ones, and then fills the rest from the Keyword defaults.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class KeywordJsonAdapter(moshi: Moshi) : JsonAdapter<Keyword>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, so the when
     * branches 0 to 3 depend on this order.
     */
    private val options = JsonReader.Options.of("type",
            "id",
            "keyword",
            "visit")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "type")

    /**
     * One String adapter serves all three string fields: id, keyword and visit.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    override fun toJson(writer: JsonWriter, value: Keyword?) {
        // A null Keyword is rejected here rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("keyword")
        stringAdapter.toJson(writer, value.keyword)
        writer.name("visit")
        stringAdapter.toJson(writer, value.visit)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Keyword {
        var type: Int? = null
        var id: String? = null
        var keyword: String? = null
        var visit: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key fails the parse instead of falling back to
                // the default; only a missing key gets the default.
                0 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                1 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                2 -> keyword = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'keyword' was null at ${reader.path}")
                3 -> visit = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'visit' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys keep the defaults of a freshly built Keyword, so {"keyword":"car"} becomes
        // type 1, id "-1", keyword "car" and visit "".
        val result = Keyword()
        return result.copy(type = type ?: result.type,
                id = id ?: result.id,
                keyword = keyword ?: result.keyword,
                visit = visit ?: result.visit)
    }

    override fun toString(): String = "GeneratedJsonAdapter(Keyword)"
}
