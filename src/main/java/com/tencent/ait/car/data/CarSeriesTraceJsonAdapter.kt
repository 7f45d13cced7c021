// Moshi adapter for CarSeriesTrace, in the style of the generated ones (moshi-kotlin codegen).
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarSeriesTraceJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesTrace>() {
    /**
     * The indices 0–3 that selectName returns follow this key order, and the when branches depend
     * on it.
     */
    private val options = JsonReader.Options.of("id", "name", "position", "text")

    /**
     * id is read as a Long, so a JSON number that is not a whole long value fails inside this
     * adapter.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "position")

    /**
     * id and name are required; position and text are optional and fall back to the constructor
     * defaults.
     */
    override fun fromJson(reader: JsonReader): CarSeriesTrace {
        var id: Long? = null
        var name: String? = null
        var position: Int? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> position = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'position' was null at ${reader.path}")
                // An explicit "text": null throws, while an absent "text" keeps the default.
                3 -> text = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'text' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Building with only id and name lets the constructor compute the defaults for position
        // and text first.
        val result = CarSeriesTrace(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        )
        // For example, {"id":12,"name":"A4","position":2} gives position 2 and keeps the default
        // text.
        return result.copy(position = position ?: result.position, text = text ?: result.text)
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesTrace?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesTrace)"
}
