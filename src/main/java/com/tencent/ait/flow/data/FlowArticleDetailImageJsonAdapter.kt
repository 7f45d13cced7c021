/*
 * Converts a FlowArticleDetailImage to and from a JSON object with the keys url, ext, width and
 * height. fromJson and toJson hand off to readImage and writeImage. readImage collects each known
 * key into a local, skips unknown keys, and then lays the collected values over a
 * default-constructed image. writeImage always writes all four keys in a fixed order. The jpeg
 * property travels under the JSON key "ext" in both directions.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlowArticleDetailImageJsonAdapter (moshi: Moshi) : JsonAdapter<FlowArticleDetailImage>() {

    /**
     * JSON names and adapters for each field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "ext", "width", "height")
    /**
     * One String adapter serves both url and ext.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
    /**
     * One Int adapter serves both width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")


    /**
     * Write an image to JSON.
     * @param writer the JsonWriter
     * @param image the image to write, must not be null
     */
    override fun toJson(writer: JsonWriter, image: FlowArticleDetailImage?) = writeImage(writer, image)

    /**
     * Read and populate data object from JSON.
     * @param reader the JsonReader
     * @return a new FlowArticleDetailImage instance
     */
    override fun fromJson(reader: JsonReader): FlowArticleDetailImage = readImage(reader)


    /**
     * Each local stays null until its key appears, so null here means the key was absent from the
     * JSON.
     */
    internal fun readImage(reader: JsonReader): FlowArticleDetailImage {
        var url: String? = null
        var jpeg: String? = null
        var width: Int? = null
        var height: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, so 0 is url, 1 is ext (stored in
            // jpeg), 2 is width and 3 is height; reordering options means renumbering these
            // branches.
            when (reader.selectName(options)) {
                // A key that is present but holds JSON null throws instead of falling back to the
                // default; for the ext key the message names 'jpeg'.
                0 -> url = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
                1 -> jpeg = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'jpeg' was null at ${reader.path}")
                2 -> width = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'width' was null at ${reader.path}")
                3 -> height = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'height' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are consumed, which keeps the reader positioned
                    // on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Fields missing from the JSON keep the data class defaults.
        val defaultImage = FlowArticleDetailImage()
        // For example, {"url":"a","width":10} gives url "a" and width 10, while jpeg and height
        // come from FlowArticleDetailImage().
        return defaultImage.copy(
            url = url ?: defaultImage.url,
            jpeg = jpeg ?: defaultImage.jpeg,
            width = width ?: defaultImage.width,
            height = height?: defaultImage.height
        )
    }

    @Suppress("SpellCheckingInspection")
    internal fun writeImage(writer: JsonWriter, image: FlowArticleDetailImage?) {
        // When the adapter is wrapped with Moshi's nullSafe(), null is written as JSON null before
        // this method is reached.
        if (image == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The key names and order match options, so output from this method reads back through
        // readImage with the same values.
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, image.url)

        writer.name("ext")
        stringAdapter.toJson(writer, image.jpeg)

        writer.name("width")
        intAdapter.toJson(writer, image.width)

        writer.name("height")
        intAdapter.toJson(writer, image.height)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FlowArticleDetailImage)"
    }
}
