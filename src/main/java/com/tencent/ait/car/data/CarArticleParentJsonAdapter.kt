/*
 * Converts CarArticleParent to and from a JSON object with the keys "id" and "title". Reading
 * fills nullable locals from matching keys and skips unknown keys. Any key that is absent falls
 * back to the data class default, while an explicit JSON null for either key throws
 * JsonDataException. Writing emits both keys in a fixed order and rejects a null value.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarArticleParentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CarArticleParent>() {

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CarArticleParent").append(')')
    }
    /**
     * fromJson's when branches match on index positions in this list, so reordering the names here
     * would swap the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    override fun fromJson(reader: JsonReader): CarArticleParent? {
        var id: String? = null
        var title: String? = null
        // Supplies the value for each key missing from the input, e.g. {"id":"7"} yields id "7"
        // and title "".
        val defaultValue = CarArticleParent()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at " + reader.path)
                1 -> title = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'title' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CarArticleParent(
                id = id ?: defaultValue.id,
                title = title ?: defaultValue.title
        )
    }

    override fun toJson(writer: JsonWriter, value: CarArticleParent?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
