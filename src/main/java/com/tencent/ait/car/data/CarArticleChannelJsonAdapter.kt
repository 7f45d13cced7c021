/*
 * Converts CarArticleChannel to and from JSON with Moshi's streaming reader and writer. fromJson
 * puts each known key into a nullable local and then builds the result from the data class
 * defaults. Keys that are absent keep their defaults, and keys sent as explicit null are rejected.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarArticleChannelJsonAdapter(moshi: Moshi) : JsonAdapter<CarArticleChannel>() {
    /**
     * The order here sets the indexes that selectName returns: 0 for id, 1 for name, and -1 for
     * any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): CarArticleChannel? {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was" +
                            " null at ${reader.path}")
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'name' was" +
                            " null at ${reader.path}")
                }
            }
        }
        reader.endObject()
        // Starting from the no-arg defaults and copying in only the keys that were seen means
        // {"id":"5"} gives id "5" and name ""; a repeated key keeps its last value.
        var result = CarArticleChannel()
        result = result.copy(
            id = id ?: result.id,
            name = name ?: result.name
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: CarArticleChannel?) {
        // Null is rejected rather than written as JSON null; callers that want null written must
        // wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to"+
                " write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarArticleChannel)"
}
