/*
 * Reads and writes FlowNewCount as a JSON object with a single "count" key through Moshi's
 * streaming reader and writer. fromJson collects the value into a nullable local, then overlays it
 * onto a default-constructed FlowNewCount, so a missing key keeps that instance's count.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlowNewCountJsonAdapter(moshi: Moshi) : JsonAdapter<FlowNewCount>() {

    private val options: JsonReader.Options = JsonReader.Options.of("count")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "count")

    override fun fromJson(reader: JsonReader): FlowNewCount {
            var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, 0 for "count", or -1 for any other
            // name.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here rather than falling back to the default,
                    // and a repeated "count" key keeps the last value read.
                    count = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'count' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = FlowNewCount()
        return result.copy(count = count ?: result.count)}

    override fun toJson(writer: JsonWriter, value: FlowNewCount?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(FlowNewCount)"
}
