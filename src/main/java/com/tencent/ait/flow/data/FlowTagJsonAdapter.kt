/*
 * Converts FlowTag to and from a JSON object keyed "id", "name" and "type". fromJson collects each
 * known key into a nullable local and then fills in defaults from a freshly built FlowTag. toJson
 * always writes all three keys in a fixed order. The options and adapters are built once in init
 * and reused on every call.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Built-in codegen logic for Moshi.
 */


class FlowTagJsonAdapter(moshi: Moshi) :
    JsonAdapter<FlowTag>() {
    /**
     * The index of each name here is the value selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val intAdapter: JsonAdapter<Int>

    override fun fromJson(reader: JsonReader): FlowTag {
        var id: String? = null
        var name: String? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with an explicit JSON null fails the parse instead of
                // falling back to the default.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'id' was null at " + reader.path
                    )
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'name' was null at " + reader.path
                    )
                2 -> type = intAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'type' was null at " + reader.path
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their values, so extra server fields
                    // are tolerated.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A default FlowTag supplies each missing field. For example, {"id":"a"} yields id "a",
        // name "" and type FlowReportTags.limit.
        val result = FlowTag()
        return result.copy(
            id = id ?: result.id,
            name = name ?: result.name,
            type = type ?: result.type
        )
    }

    /**
     * A null value is rejected here. Callers must use nullSafe() to write nulls.
     */
    override fun toJson(writer: JsonWriter, value: FlowTag?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "FlowTag" + ")"
    }

    init {
        // The key order must match the 0/1/2 branches in fromJson.
        options = JsonReader.Options.of("id", "name", "type")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "id")
        intAdapter = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "type")
    }
}
