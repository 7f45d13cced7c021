/*
 * Converts FlowPicture to and from a flat JSON object with seven keys through Moshi's streaming
 * API. fromJson reads each known key into a nullable local and skips unknown keys. Once the object
 * closes, it fills every key it never saw from a default-constructed FlowPicture. toJson writes
 * all seven keys in declaration order, so its output parses back to an equal object.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlowPictureJsonAdapter(moshi: Moshi) : JsonAdapter<FlowPicture>() {

    /**
     * The index of each name here is the branch number selectName returns in fromJson, so
     * reordering this list requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("small", "middle", "big", "origin", "width", "height", "ext")

    /**
     * One adapter per value type is shared by every field of that type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "small")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "width")

    override fun fromJson(reader: JsonReader): FlowPicture {
        var small: String? = null
        var middle: String? = null
        var big: String? = null
        var origin: String? = null
        var width: Int? = null
        var height: Int? = null
        var ext: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any field throws JsonDataException instead of taking the
                    // default; only an absent key takes the default.
                    small = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'small' was null at ${reader.path}")
                }
                1 -> {
                    middle = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'middle' was null at ${reader.path}")
                }
                2 -> {
                    big = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'big' was null at ${reader.path}")
                }
                3 -> {
                    origin = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'origin' was null at ${reader.path}")
                }
                4 -> {
                    width = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'width' was null at ${reader.path}")
                }
                5 -> {
                    height = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'height' was null at ${reader.path}")
                }
                6 -> {
                    ext = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'ext' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader positioned at the next name,
                    // even when the value is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = FlowPicture()
        // Example: {"small":"a","width":5,"x":1} gives small "a" and width 5, empty strings for
        // middle, big, origin and ext, and height 0; the "x" key is dropped.
        return result.copy(small = small ?: result.small,
            middle = middle ?: result.middle,
            big = big ?: result.big,
            origin = origin ?: result.origin,
            width = width ?: result.width,
            height = height ?: result.height,
            ext = ext ?: result.ext)}

    override fun toJson(writer: JsonWriter, value: FlowPicture?) {
        if (value == null) {
            // Nullable values must go through nullSafe(), which writes a JSON null itself before
            // this method is reached.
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

    override fun toString() = "GeneratedJsonAdapter(FlowPicture)"
}
