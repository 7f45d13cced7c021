/*
 * Reads and writes CarSeriesConfigRelationPosition as a JSON object keyed id, appearance, interior
 * and models, using one Long adapter and one List<Long> adapter from the given Moshi instance.
 * fromJson collects the values in nullable locals, then applies the required-id check and the list
 * defaults when it builds the object. toJson always emits all four keys in the same order.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarSeriesConfigRelationPositionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CarSeriesConfigRelationPosition>() {
    /**
     * Branch numbers in fromJson are positions in this list, so reordering these names means
     * renumbering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "appearance", "interior",
        "models")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    /**
     * Shared by the appearance, interior and models lists; the element type uses the boxed Long
     * class, which is what list elements need.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> =
        moshi.adapter<List<Long>>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet(), "appearanceIds")

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("CarSeriesConfigRelationPosition").append(')') }

    override fun fromJson(reader: JsonReader): CarSeriesConfigRelationPosition {
        var id: Long? = null
        var appearanceIds: List<Long>? = null
        var interiorIds: List<Long>? = null
        var modelIds: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the key is not one of the four names; skipping both the name and the value
            // keeps the reader aligned on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                // An explicit null for a list throws, unlike a missing key, which leaves the local
                // null and becomes an empty list below.
                1 -> appearanceIds = listOfLongAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'appearanceIds' was null at ${reader.path}")
                2 -> interiorIds = listOfLongAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'interiorIds' was null at ${reader.path}")
                3 -> modelIds = listOfLongAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'modelIds' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // For example, {"models":[4,9],"id":2} gives id 2 and modelIds [4,9], with empty
        // appearanceIds and interiorIds; without an id, parsing throws.
        return CarSeriesConfigRelationPosition(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            appearanceIds = appearanceIds ?: ArrayList(),
            interiorIds = interiorIds ?: ArrayList(),
            modelIds = modelIds ?: ArrayList(),
        )
    }

    /**
     * A null value is rejected here, so callers must wrap the adapter with nullSafe() to write
     * nulls.
     */
    override fun toJson(writer: JsonWriter, value: CarSeriesConfigRelationPosition?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.") }
            writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("appearance")
        listOfLongAdapter.toJson(writer, value.appearanceIds)
        writer.name("interior")
        listOfLongAdapter.toJson(writer, value.interiorIds)
        writer.name("models")
        listOfLongAdapter.toJson(writer, value.modelIds)
        writer.endObject()
       }
}
