/*
 * Converts ExploreFlows to and from a JSON object whose "next_id" string and "list" array map to
 * nextId and data. The list adapter is requested from Moshi for List<ExploreFlow>, so each element
 * is handled by whatever adapter Moshi resolves for ExploreFlow. Reading gathers both values in
 * any order and applies defaults for absent keys. Writing always emits both keys.
 */
package com.tencent.ait.explore.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ExploreFlowsJsonAdapter(moshi: Moshi) : JsonAdapter<ExploreFlows>() {
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val mutableListOfExploreFlowAdapter: JsonAdapter<List<ExploreFlow>>

    init {
        options = JsonReader.Options.of("next_id", "list")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "nextId")
        // newParameterizedType keeps the element type, which a plain List class lookup would lose.
        mutableListOfExploreFlowAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, ExploreFlow::class.java),
                emptySet(), "data")
    }

    override fun fromJson(reader: JsonReader): ExploreFlows {
        return readExploreFlows(reader)
    }

    override fun toJson(writer: JsonWriter, value: ExploreFlows?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writeExploreFlows(writer, value)
    }

    fun readExploreFlows(reader: JsonReader): ExploreFlows {
        var nextId: String? = null
        var data: List<ExploreFlow>? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                nextId = stringAdapter?.fromJson(reader) ?: throw JsonDataException("Non-null value 'nextId' was null at ${reader.path}")
            }
            1 -> {
                // An empty array gives an empty list, but a JSON null for "list" or "next_id"
                // throws instead of falling back to the default.
                data = mutableListOfExploreFlowAdapter?.fromJson(reader) ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
            }
            -1 -> {
                reader.skipName()
                reader.skipValue()
                continue@loop
            }
            }
        }
        reader.endObject()
        // Missing properties keep the constructor defaults
        val result = ExploreFlows()
        // For example, {"list":[]} gives nextId "" from the default and data as the parsed empty
        // list.
        return result.copy(nextId=nextId ?: result.nextId, data=data ?: result.data)
    }

    fun writeExploreFlows(writer: JsonWriter, value_: ExploreFlows) {
        writer.beginObject()
        writer.name("next_id")
        stringAdapter?.toJson(writer, value_.nextId)
        writer.name("list")
        mutableListOfExploreFlowAdapter?.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExploreFlows)"
}
