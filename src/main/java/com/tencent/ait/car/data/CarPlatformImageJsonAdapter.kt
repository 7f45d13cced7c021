/*
 * Converts CarPlatformImage to and from a JSON object. fromJson stores each known key in a
 * nullable local, then lays those values over a default instance. Absent keys therefore keep the
 * class defaults, while an explicit JSON null throws JsonDataException. toJson writes all four
 * keys every time.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarPlatformImageJsonAdapter(moshi: Moshi) :
        JsonAdapter<CarPlatformImage>() {
    /**
     * The index of each name here is the branch number that selectName returns in fromJson: 0 url,
     * 1 ext, 2 width, 3 height.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "ext",
            "width", "height")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "imageUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "width")

    override fun fromJson(reader: JsonReader):
            CarPlatformImage {
        var imageUrl: String? = null
        var ext: String? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key is repeated, the last value read wins.
                0 -> imageUrl = stringAdapter.fromJson(reader) ?: throw
                JsonDataException("Non-null value 'imageUrl' was null at " + reader.path)
                1 -> ext = stringAdapter.fromJson(reader) ?: throw
                JsonDataException("Non-null value 'ext' was null at " + reader.path)
                2 -> width = intAdapter.fromJson(reader) ?: throw
                JsonDataException("Non-null value 'width' was null at " + reader.path)
                3 -> height = intAdapter.fromJson(reader) ?: throw
                JsonDataException("Non-null value 'height' was null at " + reader.path)
            }
        }
        reader.endObject()
        // Locals still null fall back to this instance's defaults; for example,
        // {"url":"a","width":5} gives imageUrl "a", ext "jpeg", width 5 and height 100.
        val __result = CarPlatformImage()
        return __result.copy(
                imageUrl = imageUrl ?: __result.imageUrl,
                ext = ext ?: __result.ext,
                width = width ?: __result.width,
                height = height ?: __result.height)
    }

    override fun toJson(writer: JsonWriter,
            value: CarPlatformImage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.name("ext")
        stringAdapter.toJson(writer, value.ext)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarPlatformImage)"
}
