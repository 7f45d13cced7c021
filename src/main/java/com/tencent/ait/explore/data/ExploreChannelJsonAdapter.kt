// Moshi adapter for ExploreChannel, in the form of the generated ones.
package com.tencent.ait.explore.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes ExploreChannel one key at a time. A key that is absent keeps the data class
 * default, but a key sent as JSON null throws, so a parsed channel never holds null.
 */
class ExploreChannelJsonAdapter(moshi: Moshi) : JsonAdapter<ExploreChannel>() {
    /**
     * selectName returns the index in this list: 0 for "id" and 1 for "name". The branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    /**
     * Both fields are strings, so this single adapter reads and writes each of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ExploreChannel {
        // Null here only means the key was not seen yet, because an explicit JSON null throws
        // below.
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A number is read as its text, so the cached {"id":101} gives "101".
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                // {"name":null} fails here with a JsonDataException that names the path, such as
                // $.name.
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                -1 -> {
                    // Keys outside options come back as -1. The name and then its value are
                    // skipped, so {"id":"1","extra":[1,2]} reads as if "extra" were absent.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ExploreChannel()
        // A default instance fills the gaps: {"name":"SUV"} gives id "" and name "SUV".
        return result.copy(id = id ?: result.id, name = name ?: result.name)
    }

    override fun toJson(writer: JsonWriter, value: ExploreChannel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, even when empty, so the output reads back through fromJson
        // to an equal object.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExploreChannel)"
}
