/*
 * Reads and writes a Flows object as JSON through Moshi, mapping the JSON key "next_id" to nextId
 * and "list" to flows. fromJson collects whichever of the two keys appear, skips every other key,
 * and then fills any key that was absent from a default Flows(). toJson always writes both keys,
 * using the same names that fromJson reads.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * @FileName: com.tencent.ait.flow.data.FlowsJsonAdapter
 */
class FlowsJsonAdapter(moshi: Moshi) : JsonAdapter<Flows>() {
    /**
     * The position of each name here is the index that selectName returns, so 0 means next_id and
     * 1 means list in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("next_id", "list")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), ("nextId"))

    private val listOfFlowAdapter: JsonAdapter<List<Flow>> = moshi.adapter<List<Flow>>(Types.newParameterizedType(List::class.java,
        Flow::class.java), emptySet(), "flows")

    override fun toString(): String = "GeneratedJsonAdapter(Flows)"

    override fun fromJson(reader: JsonReader): Flows {
        var nextId: String? = null
        var flows: List<Flow>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, so unknown keys are skipped
            // together with their values instead of failing the parse.
            when (reader.selectName(options)) {
                // A key that is present with an explicit JSON null throws here, unlike a missing
                // key, which falls back to the default.
                0 -> nextId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'nextId' was null at ${reader.path}")
                1 -> flows = listOfFlowAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'flows' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties missing from the JSON keep the defaults of Flows()
        val result = Flows()
        // The arguments are positional, so they depend on nextId being the first constructor
        // property of Flows and flows the second.
        return result.copy(nextId ?: result.nextId, flows ?: result.flows)
    }

    override fun toJson(writer: JsonWriter, value: Flows?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("next_id")
        stringAdapter.toJson(writer, value.nextId)
        writer.name("list")
        listOfFlowAdapter.toJson(writer, value.flows)
        writer.endObject()
    }
}
