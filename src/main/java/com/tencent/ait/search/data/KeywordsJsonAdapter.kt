/*
 * Converts Keywords to and from a JSON object with the single key "list". Each element of the list
 * goes through the adapter Moshi supplies for Keyword. Unknown keys are skipped when reading.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class KeywordsJsonAdapter(moshi: Moshi) : JsonAdapter<Keywords>() {
    private val options = JsonReader.Options.of("list")

    /**
     * This adapter is requested for the parameterized type List<Keyword>, so Moshi picks the
     * element adapter for Keyword.
     */
    private val listOfKeywordAdapter: JsonAdapter<List<Keyword>> = moshi.adapter(Types.newParameterizedType(List::class.java, Keyword::class.java), emptySet(),
            "keywords")

    override fun toJson(writer: JsonWriter, value: Keywords?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        listOfKeywordAdapter.toJson(writer, value.keywords)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Keywords {
        var keywords: List<Keyword>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A "list" key with a JSON null value fails the parse instead of defaulting.
                0 -> keywords = listOfKeywordAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'keywords' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When "list" is absent, the result keeps the default empty list, so {} parses to Keywords
        // with no entries.
        val result = Keywords()
        return result.copy(keywords  = keywords ?: result.keywords)
    }

    override fun toString(): String = "GeneratedJsonAdapter(Keywords)"
}
