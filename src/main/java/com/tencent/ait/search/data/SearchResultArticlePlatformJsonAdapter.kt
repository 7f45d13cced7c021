/*
 * Converts JSON objects to SearchResultArticlePlatform and back with Moshi. fromJson and toJson
 * only delegate to readPlatform and writePlatform, which share the long and string adapters built
 * in the constructor. Reading uses the options table, whose index order drives the `when`
 * branches. A key that is absent falls back to the data class default, while a key present with
 * JSON null raises JsonDataException.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SearchResultArticlePlatformJsonAdapter : JsonAdapter<SearchResultArticlePlatform> {
    /**
     * The index of each key here is the branch number in readPlatform, so reordering them breaks
     * the mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("platform_id", "source_name", "platform_img_url")

    private val longAdapter: JsonAdapter<Long>
    private val stringAdapter: JsonAdapter<String>

    constructor(moshi: Moshi) {
        // Initialize adapters
        longAdapter = moshi.adapter(Long::class.java, emptySet(), "id")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "name")
    }

    override fun fromJson(reader: JsonReader): SearchResultArticlePlatform? {
        return readPlatform(reader)
    }

    override fun toJson(destWriter: JsonWriter, value: SearchResultArticlePlatform?) {
        writePlatform(destWriter, value)
    }

    private fun readPlatform(reader: JsonReader): SearchResultArticlePlatform {
        var id: Long? = null
        var name: String? = null
        var image: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, unlike a missing key, which keeps the default.
                0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> image = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'image' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A default instance supplies the value for each absent key, e.g. {"platform_id":7} gives
        // id 7, name "" and image "".
        val result = SearchResultArticlePlatform()

        return SearchResultArticlePlatform(
                id ?: result.id,
                name ?: result.name,
                image ?: result.image
        )
    }

    private fun writePlatform(writer: JsonWriter, platform: SearchResultArticlePlatform?) = with(writer) {
        // Null values must go through a nullSafe wrapper, since this writer throws on null.
        if (platform == null) {throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")}

        // All three keys are always written, even when a string is empty, so output keeps the same
        // shape as input.
        beginObject()
        name("platform_id")
        longAdapter.toJson(this, platform.id)
        name("source_name")
        stringAdapter.toJson(this, platform.name)
        name("platform_img_url")
        stringAdapter.toJson(this, platform.image)
        endObject()
    }

    override fun toString(): String {
        val result = StringBuilder("GeneratedJsonAdapter")
        result.append("(SearchResultArticlePlatform)")
        return result.toString()
    }
}
