/*
 * Converts a Subscription to and from a JSON object with the keys id and name, handing each value
 * to adapters obtained from the Moshi instance. Reading accepts the keys in any order and skips
 * unknown keys. It rejects a null or missing id or name with JsonDataException. Writing always
 * emits id first, then name.
 */
package com.tencent.ait.data.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<Subscription>() {
    /**
     * The order of names here fixes what selectName returns in fromJson: 0 for id and 1 for name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    override fun fromJson(reader: JsonReader): Subscription {
        var id: Long? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key returns -1. Both its name and its value are skipped so the reader
            // stays aligned on the next key. For a repeated key, the later value overwrites the
            // earlier one.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are checked only after the whole object is consumed, so for example
        // {"name":"a"} fails here with the id error.
        return Subscription(id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"), name ?: throw
                JsonDataException("Required property 'name' missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: Subscription?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Subscription)"
}
