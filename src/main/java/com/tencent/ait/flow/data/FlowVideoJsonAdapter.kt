/*
 * Converts FlowVideo to and from a JSON object keyed "vid", "img", "duration", "start_seconds" and
 * "quality". Each Kotlin property maps to its differently named JSON key here. fromJson gathers
 * the values into nullable locals and builds the result in two steps. The definitions list has no
 * default, so it is passed to the constructor, and the remaining fields fall back to the
 * constructor defaults through copy. toJson writes every key, including a null quality.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Built-in codegen logic for Moshi.
 */


class FlowVideoJsonAdapter(moshi: Moshi) : JsonAdapter<FlowVideo>() {
    /**
     * Positions 0 to 4 correspond to the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vid", "img", "duration", "start_seconds", "quality")
    
    private val stringAdapter: JsonAdapter<String>
    private val longAdapter: JsonAdapter<Long>
    /**
     * Handles the nullable List<FlowDefinition>. Its element adapter comes from the Moshi
     * instance.
     */
    private val nullableListOfFlowDefinitionAdapter: JsonAdapter<List<FlowDefinition>?>


    override fun fromJson(reader: JsonReader): FlowVideo {
        var id: String? = null
        var imageUrl: String? = null
        var duration: Long? = null
        var startTime: Long? = null
        var definitions: List<FlowDefinition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The string, duration and start fields reject an explicit JSON null, while a
                    // missing key falls back to its default.
                    id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at " + reader.getPath())
                }
                1 -> {
                    imageUrl = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'imageUrl' was null at " + reader.getPath())
                }
                2 -> {
                    duration = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'duration' was null at " + reader.getPath())
                }
                3 -> {
                    startTime = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'startTime' was null at " + reader.getPath())
                }
                4 -> {
                    // Unlike the other fields, an explicit null is accepted here and stored as
                    // null.
                    definitions = nullableListOfFlowDefinitionAdapter.fromJson(reader)
                }
                -1 -> {
                    // Skipping both the name and its value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // definitions has no default, so it must be given here. If "quality" is absent it stays
        // null.
        val result = FlowVideo(
            definitions = definitions
        )
        // Fields that were never read keep the defaults. For example, {"vid":"v1"} gives imageUrl
        // "", duration 0 and startTime 0.
        return result.copy(
            id = id ?: result.id,
            imageUrl = imageUrl ?: result.imageUrl,
            duration = duration ?: result.duration,
            startTime = startTime ?: result.startTime
        )
    }

    override fun toJson(writer: JsonWriter, value: FlowVideo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vid")
        stringAdapter.toJson(writer, value.id)
        writer.name("img")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("start_seconds")
        longAdapter.toJson(writer, value.startTime)
        writer.name("quality")
        // A null list is written as JSON null, not omitted.
        nullableListOfFlowDefinitionAdapter.toJson(writer, value.definitions)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "FlowVideo" + ")"
    }

    init {
        stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
        longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "duration")
        // Builds the List<FlowDefinition> type so that Moshi resolves an element adapter for
        // FlowDefinition.
        nullableListOfFlowDefinitionAdapter = moshi.adapter<List<FlowDefinition>?>(Types.newParameterizedType(List::class.java, FlowDefinition::class.java), emptySet(), "definitions")
    }
}
