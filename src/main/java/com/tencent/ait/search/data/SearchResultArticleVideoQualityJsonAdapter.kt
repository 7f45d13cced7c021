/*
 * Converts SearchResultArticleVideoQuality objects to and from JSON with Moshi using the keys
 * "name" and "size". fromJson scans the object once, rejects explicit nulls, skips unknown keys
 * and takes the defaults from a no-arg instance for any key that did not appear. toJson writes
 * both keys every time.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for [SearchResultArticleVideoQuality].
 */
class SearchResultArticleVideoQualityJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultArticleVideoQuality>() {

    /**
     * "name" is branch 0 and "size" is branch 1 in fromJson, so this order and the when branches
     * must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "size")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "size")

    override fun fromJson(reader: JsonReader): SearchResultArticleVideoQuality {
        var name: String? = null
        var size: Long? = null
        reader.beginObject()
        loop@while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key with a JSON null value throws; only an absent key leaves the
                // variable null and falls back to the default.
                0 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                1 -> size = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'size' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the key and then its value keeps the reader in step, so unknown
                    // fields of any shape are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example {"size":720} yields size 720 and the name of
        // SearchResultArticleVideoQuality().
        val result = SearchResultArticleVideoQuality()
        return result.copy(
            name = name ?: result.name,
            size = size ?: result.size
        )
    }

    /**
     * Null input throws; wrap the adapter in nullSafe() to write nullable values.
     */
    override fun toJson(writer: JsonWriter, qualityVideo: SearchResultArticleVideoQuality?) {
        if (qualityVideo == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, qualityVideo.name)
        writer.name("size")
        longAdapter.toJson(writer, qualityVideo.size)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchResultArticleVideoQuality)"
}
