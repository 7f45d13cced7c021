package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SuggestKeywordsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SuggestKeywords>() {

    private val options: JsonReader.Options = JsonReader.Options.of("keywords")

    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "keywords"
    )

    override fun fromJson(reader: JsonReader): SuggestKeywords {
        return readSuggestKeywords(reader)
    }

    // Fields absent from the JSON keep the defaults of SuggestKeywords.
    private fun readSuggestKeywords(reader: JsonReader): SuggestKeywords {
        var keywordsStringList: List<String>? = null
        // The flag separates a JSON null from a missing key: {"keywords": null} yields null
        // keywords, while {} keeps the default from SuggestKeywords.
        var keywords_isSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches against options, so it returns 0 for "keywords" and -1 for any
            // other name.
            when (reader.selectName(options)) {
                0 -> {
                    keywordsStringList = nullableListOfStringAdapter.fromJson(reader)
                    keywords_isSet = true
                }
                -1 -> {
                    // Both the unknown name and its whole value must be consumed before hasNext
                    // can move on to the next member.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The no-argument instance supplies the default, and copy replaces only keywords, and only
        // when the key was present.
        val instance = SuggestKeywords()
        return instance.copy(
            keywords = if (keywords_isSet) keywordsStringList else instance.keywords
        )
    }

    override fun toJson(writer: JsonWriter, obj: SuggestKeywords?) {
        writeSuggestKeywords(writer, obj)
    }

    private fun writeSuggestKeywords(writer: JsonWriter, value: SuggestKeywords?) {
        // A null object is rejected instead of being written as JSON null.
        if (value == null) throw NullPointerException(
            "value was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        // The keywords name is written even when the list is null.
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, value.keywords)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SuggestKeywords)"
}
