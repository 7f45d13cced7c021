/*
 * Converts SearchResultArticleVideo objects to and from JSON with Moshi, mapping the wire keys
 * "vid", "img", "duration", "start_seconds" and "quality" onto id, image, duration, startSeconds
 * and quality. fromJson reads the object once, matching each key by its position in the options
 * table, then fills any key that did not appear from a default-constructed instance. toJson writes
 * all five keys in a fixed order. The entries of the quality list go through the adapter Moshi
 * resolves for SearchResultArticleVideoQuality.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for [SearchResultArticleVideo].
 */
class SearchResultArticleVideoJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultArticleVideo>() {

    /**
     * The position of each name here is the branch number in fromJson's when, so reordering this
     * list without reordering those branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vid", "img", "duration", "start_seconds", "quality")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "duration")

    private val listOfSearchResultArticleVideoQualityAdapter: JsonAdapter<List<SearchResultArticleVideoQuality>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SearchResultArticleVideoQuality::class.java),
        emptySet(),
        "quality"
    )

    override fun fromJson(reader: JsonReader): SearchResultArticleVideo {
        var id: String? = null
        var image: String? = null
        var duration: Long? = null
        var startSeconds: Long? = null
        var quality: List<SearchResultArticleVideoQuality>? = null
        reader.beginObject()

        loop@while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of these keys throws instead of falling back to
                // the default; only an absent key falls back.
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> image = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'image' was null at ${reader.path}")
                2 -> duration = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'duration' was null at ${reader.path}")
                3 -> startSeconds = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'startSeconds' was null at ${reader.path}")
                4 -> quality = listOfSearchResultArticleVideoQualityAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'quality' was null at ${reader.path}")

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName consumes the unknown key and skipValue
                    // consumes its whole value, including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent keys keep the no-arg constructor's values, so {"vid":"a"} gives id "a" and every
        // other property as in SearchResultArticleVideo().
        val result = SearchResultArticleVideo()
        // A decoded quality list is copied with toMutableList before it is stored, while a missing
        // one keeps the default instance's list.
        return result.copy(
            id = id ?: result.id,
            image = image ?: result.image,
            duration = duration ?: result.duration,
            startSeconds = startSeconds ?: result.startSeconds,
            quality = quality?.toMutableList() ?: result.quality
        )
    }

    /**
     * A null video throws at once, so callers writing optional values must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, video: SearchResultArticleVideo?) {
        if (video == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaults included, so the output always carries all five
        // keys.
        writer.beginObject()
        writer.name("vid")
        stringAdapter.toJson(writer, video.id)
        writer.name("img")
        stringAdapter.toJson(writer, video.image)
        writer.name("duration")
        longAdapter.toJson(writer, video.duration)
        writer.name("start_seconds")
        longAdapter.toJson(writer, video.startSeconds)
        writer.name("quality")
        listOfSearchResultArticleVideoQualityAdapter.toJson(writer, video.quality)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchResultArticleVideo)"
}
