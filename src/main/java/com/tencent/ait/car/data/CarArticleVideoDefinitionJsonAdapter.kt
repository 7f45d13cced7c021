/*
 * Converts CarArticleVideoDefinition to and from JSON objects with the keys name and size, handing
 * each value to Moshi's string and long adapters. Reading collects the fields into nullable
 * locals, then fills any key that never appeared from the class defaults.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarArticleVideoDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<CarArticleVideoDefinition>() {
    /**
     * The key order sets the indices selectName returns: 0 for name and 1 for size.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "size")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "size")

    override fun toString(): String = "GeneratedJsonAdapter(CarArticleVideoDefinition)"

    override fun fromJson(reader: JsonReader): CarArticleVideoDefinition {
        var name: String? = null
        var size: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A key that is present with JSON null fails here, while an absent key keeps its
                // default.
                0 -> name = this.stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '${"name"}' was null at ${reader.path}")
                1 -> size = this.longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '${"size"}' was null at ${reader.path}")
                -1 -> {
                    // Unknown keys (index -1) are skipped along with their values, so reading
                    // stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"size":720} gives name "" and size 720, and {} gives name "" and size 0.
        val result = CarArticleVideoDefinition()
        return result.copy(
            name = name ?: result.name,
            size = size ?: result.size
        )
    }

    override fun toJson(writer: JsonWriter, value: CarArticleVideoDefinition?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are always written, even when they hold the defaults.
        writer.beginObject()

        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("size")
        this.longAdapter.toJson(writer, value.size)

        writer.endObject()
    }
}
