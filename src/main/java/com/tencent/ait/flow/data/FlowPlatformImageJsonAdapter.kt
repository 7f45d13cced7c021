/*
 * Converts FlowPlatformImage to and from a JSON object keyed "url", "ext", "width" and "height"
 * using Moshi. fromJson and toJson only delegate to readImage and writeImage, which share one
 * options table, a string adapter and an int adapter built from the given Moshi instance. Reading
 * collects values into nullable locals, skips unknown keys, and takes any absent key from a
 * freshly built FlowPlatformImage(). Writing always emits all four keys in the same fixed order.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class FlowPlatformImageJsonAdapter(moshi: Moshi) : JsonAdapter<FlowPlatformImage>() {
    fun readImage(reader: com.squareup.moshi.JsonReader): FlowPlatformImage {
        var imageUrl: String? = null
        var ext: String? = null
        var width: Int? = null
        var height: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the key within options (0 url, 1 ext, 2 width, 3
            // height), or -1 for a key not listed, so these branch numbers must follow the order
            // in options.
            when (reader.selectName(options)) {
                // An explicit JSON null throws here instead of falling back; only a key that is
                // missing entirely gets the default.
                0 -> imageUrl = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'imageUrl' was null at ${reader.path}"
                )
                1 -> ext = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'ext' was null at ${reader.path}"
                )
                2 -> width = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'width' was null at ${reader.path}"
                )
                3 -> height = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException(
                    "Non-null value 'height' was null at ${reader.path}"
                )
                -1 -> {
                    // For an unknown key both the name and its value must be consumed, or the next
                    // hasNext and selectName would start mid-entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"url":"a","width":5} gives imageUrl "a" and width 5, while ext and height
        // keep the values FlowPlatformImage() has.
        val defaults = FlowPlatformImage()
        return defaults.copy(
            imageUrl = imageUrl ?: defaults.imageUrl,
            ext = ext ?: defaults.ext,
            width = width ?: defaults.width,
            height = height ?: defaults.height
        )
    }

    fun writeImage(writer: com.squareup.moshi.JsonWriter, image: FlowPlatformImage?) {
        if (image == null) {
            // A null image cannot be written directly; a nullable slot has to use the adapter
            // wrapped with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The imageUrl property goes out under "url", the same key readImage reads at index 0, so
        // output reads back unchanged.
        writer.name("url")
        stringAdapter.toJson(writer, image.imageUrl)
        writer.name("ext")
        stringAdapter.toJson(writer, image.ext)
        writer.name("width")
        intAdapter.toJson(writer, image.width)
        writer.name("height")
        intAdapter.toJson(writer, image.height)
        writer.endObject()
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): FlowPlatformImage {
        return readImage(reader)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: FlowPlatformImage?) {
        writeImage(writer, value)
    }

    /**
     * The position of each name here is the index that readImage switches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "ext", "width", "height")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "imageUrl")
    /**
     * Looked up for the primitive int type; this one adapter serves both width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "width")

    override fun toString(): String = "GeneratedJsonAdapter(FlowPlatformImage)"
}
