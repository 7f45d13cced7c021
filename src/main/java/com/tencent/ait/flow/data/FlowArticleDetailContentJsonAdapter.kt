/*
 * Converts FlowArticleDetailContent to and from a JSON object using Moshi's streaming reader and
 * writer. The String and image adapters are taken from the Moshi instance once, at construction.
 * fromJson reads the object in a single pass, hands each known key's value to its adapter and
 * skips unknown keys. It then builds the record, setting type only if that key was seen. toJson
 * writes the four keys in a fixed order.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlowArticleDetailContentJsonAdapter(moshi: Moshi)
    : JsonAdapter<FlowArticleDetailContent>() {

    /**
     * selectName returns indexes in this order: 0 type, 1 content, 2 desc, 3 img_url, or -1 when
     * no name matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "content", "desc", "img_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "content")

    private val nullableFlowArticleDetailImageAdapter: JsonAdapter<FlowArticleDetailImage?> = moshi.adapter(
        FlowArticleDetailImage::class.java, emptySet(), "image")

    override fun fromJson(reader: JsonReader): FlowArticleDetailContent {
        var type: String? = null
        var content: String? = null
        var desc: String? = null
        var image: FlowArticleDetailImage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown key: skip its name and value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for type fails here, unlike a missing key, which leaves
                // type null so the class default is kept.
                0 -> type = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'type' was null at " + reader.path)
                1 -> content = nullableStringAdapter.fromJson(reader)
                2 -> desc = nullableStringAdapter.fromJson(reader)
                3 -> image = nullableFlowArticleDetailImageAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return FlowArticleDetailContent(
                    content = content,
                    desc = desc,
                    image = image).let {
                    // Example: {"content":"x"} has no type key, so the record keeps the empty
                    // default type; {"type":"text"} yields a copy whose type is "text".
                    if (type == null) {
                        it
                    } else {
                        it.copy(type = type)
                    }
                }
    }

    override fun toJson(writer: JsonWriter, value: FlowArticleDetailContent?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("img_url")
        nullableFlowArticleDetailImageAdapter.toJson(writer, value.image)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FlowArticleDetailContent)"
}
