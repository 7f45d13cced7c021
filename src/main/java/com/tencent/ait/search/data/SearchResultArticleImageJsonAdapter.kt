/*
 * Converts between JSON objects and SearchResultArticleImage by hand. fromJson matches each key by
 * its index in options and stores the value in a nullable local. It then fills any key that never
 * appeared from a default instance. toJson always writes all four keys, using the same names that
 * fromJson reads.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * 图片数据格式转化器
 */
class SearchResultArticleImageJsonAdapter(moshi: Moshi) :
    JsonAdapter<SearchResultArticleImage>() {
    /**
     * Each key's index chooses a branch in fromJson: 0 "middle", 1 "ext", 2 "width", 3 "height".
     * Reordering these means changing the branches too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("middle", "ext", "width", "height")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "width")

    override fun toString(): String = "GeneratedJsonAdapter(SearchResultArticleImage)"

    override fun fromJson(reader: JsonReader): SearchResultArticleImage {
        var url: String? = null
        var ext: String? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        // selectName returns the index of a known key, or -1 for any other name.
        while (reader.hasNext()) when (reader.selectName(
            options
        )) {
            // An explicit JSON null throws here instead of falling back to the default. Only a key
            // that is missing keeps its local null.
            0 -> url =
                stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
            1 -> ext =
                stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'ext' was null at ${reader.path}")
            2 -> width = intAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'width' was null at ${reader.path}"
            )
            3 -> height = intAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'height' was null at ${reader.path}"
            )
            -1 -> {
                // Unknown keys are skipped, both name and value, so extra server fields do not
                // break parsing.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // Defaults replace only the missing keys. For example, {"middle":"a.jpg"} yields url
        // "a.jpg", ext "", width -1 and height -1.
        val result = SearchResultArticleImage()
        return result.copy(
            url = url ?: result.url,
            ext = ext ?: result.ext,
            width = width ?: result.width,
            height = height ?: result.height
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchResultArticleImage?) {
        // A null value is rejected. Callers must wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("middle")
        stringAdapter.toJson(writer, value.url)
        writer.name("ext")
        stringAdapter.toJson(writer, value.ext)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.endObject()
    }
}
