/*
 * Converts CarSeriesConfigRelationAppearance to and from a JSON object with the keys "id",
 * "positions", "interior" and "models". Writing emits all four keys every time, with empty lists
 * as []. Reading matches each name against options, reads the value with the long or list-of-long
 * delegate, and skips unknown keys. It then builds the object, using empty lists for absent keys.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarSeriesConfigRelationAppearanceJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesConfigRelationAppearance>() {

    /**
     * selectName returns the index in this list, so the order fixes the cases below: "id" is 0 and
     * "models" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "positions", "interior", "models")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * javaObjectType gives the boxed Long that list elements need; this one delegate serves all
     * three list fields.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
        "positionsIds")

    override fun toJson(writer: JsonWriter, value: CarSeriesConfigRelationAppearance?) {
        @Suppress("NAME_SHADOWING") val value = value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("positions")
        listOfLongAdapter.toJson(writer, value.positionsIds)
        writer.name("interior")
        listOfLongAdapter.toJson(writer, value.interiorIds)
        writer.name("models")
        listOfLongAdapter.toJson(writer, value.modelIds)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CarSeriesConfigRelationAppearance? {
        var id: Long? = null
        var positionsIds: List<Long>? = null
        var interiorIds: List<Long>? = null
        var modelIds: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for any known key throws JsonDataException. An absent key is
            // accepted, except "id".
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> positionsIds = listOfLongAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'positionsIds' was null at ${reader.path}")
                2 -> interiorIds = listOfLongAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'interiorIds' was null at ${reader.path}")
                3 -> modelIds = listOfLongAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'modelIds' was null at ${reader.path}")
                -1 -> {
                    // Both the unknown name and its value must be consumed, or the next
                    // hasNext/selectName would read out of step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":7,"models":[3],"x":1} gives id 7, empty positionsIds and interiorIds, and
        // modelIds [3], with "x" skipped. {"models":[3]} throws because id is missing.
        return CarSeriesConfigRelationAppearance(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                positionsIds = positionsIds ?: ArrayList(),
                interiorIds = interiorIds ?: ArrayList(),
                modelIds = modelIds ?: ArrayList()
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesConfigRelationAppearance)"
}
