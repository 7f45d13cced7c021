/*
 * Converts CarArticlePicture to and from a JSON object with seven keys. fromJson walks the object
 * once and matches each key against options. It decodes strings with one shared String adapter and
 * width/height with an Int adapter, and skips any unrecognized key along with its value. Keys that
 * never appear take the data class defaults, while a key whose value is JSON null aborts with
 * JsonDataException. toJson writes all seven keys in declaration order and refuses a null value.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarArticlePictureJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CarArticlePicture>() {

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CarArticlePicture").append(')')
    }
    private val options: JsonReader.Options = JsonReader.Options.of("small",
            "middle",
            "big",
            "origin",
            "width",
            "height",
            "ext")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "small")

    /**
     * One Int adapter is shared by width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "width")

    override fun fromJson(reader: JsonReader): CarArticlePicture? {
        var small: String? = null
        var middle: String? = null
        var big: String? = null
        var origin: String? = null
        var width: Int? = null
        var height: Int? = null
        var ext: String? = null
        // Defaults come from a no-argument instance, so {"width":640} yields width 640, height 0
        // and every string field "".
        val defaultValue = CarArticlePicture()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for small through 6 for ext) or -1
            // for a name not listed, so these branches must stay aligned with that order.
            when (reader.selectName(options)) {
                0 -> small = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'small' was null at " + reader.path)
                1 -> middle = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'middle' was null at " + reader.path)
                2 -> big = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'big' was null at " + reader.path)
                3 -> origin = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'origin' was null at " + reader.path)
                4 -> width = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'width' was null at " + reader.path)
                5 -> height = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'height' was null at " + reader.path)
                6 -> ext = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'ext' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects or arrays, so
                    // unknown keys leave the reader positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key repeated in the input keeps its last value, since each match overwrites the local.
        return CarArticlePicture(
                small = small ?: defaultValue.small,
                middle = middle ?: defaultValue.middle,
                big = big ?: defaultValue.big,
                origin = origin ?: defaultValue.origin,
                width = width ?: defaultValue.width,
                height = height ?: defaultValue.height,
                ext = ext ?: defaultValue.ext
        )
    }

    override fun toJson(writer: JsonWriter, value: CarArticlePicture?) {
        // Accepts only non-null values; callers that need null output wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("small")
        stringAdapter.toJson(writer, value.small)
        writer.name("middle")
        stringAdapter.toJson(writer, value.middle)
        writer.name("big")
        stringAdapter.toJson(writer, value.big)
        writer.name("origin")
        stringAdapter.toJson(writer, value.origin)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("ext")
        stringAdapter.toJson(writer, value.ext)
        writer.endObject()
    }
}
