/*
 * Converts CarSeriesConfigRelationModel to and from a JSON object with the keys id, positions,
 * appearance and interior, and hands the number and list values to adapters obtained from the
 * Moshi instance. fromJson fills nullable locals while it scans the keys, then builds the model
 * from them. toJson writes all four fields back in a fixed key order.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarSeriesConfigRelationModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CarSeriesConfigRelationModel>() {
    /**
     * selectName returns the index of the matched name in this list, so this order must match the
     * branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "positions", "appearance",
        "interior")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    /**
     * One adapter serves all three id lists; its element type is the boxed Long because a List
     * cannot hold primitive longs.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> =
        moshi.adapter<List<Long>>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
            "positionsIds")

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("CarSeriesConfigRelationModel").append(')') }

    override fun fromJson(reader: JsonReader): CarSeriesConfigRelationModel {
        var id: Long? = null
        var positionsIds: List<Long>? = null
        var appearanceIds: List<Long>? = null
        var interiorIds: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1; its name and then its value are skipped, so extra fields in
            // the input are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                // A key present with an explicit null fails here, while an absent key falls back
                // to an empty list when the model is built.
                1 -> positionsIds = listOfLongAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'positionsIds' was null at ${reader.path}")
                2 -> appearanceIds = listOfLongAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'appearanceIds' was null at ${reader.path}")
                3 -> interiorIds = listOfLongAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'interiorIds' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // For example, {"id":7,"appearance":[3]} yields id 7, appearanceIds [3], and empty
        // positionsIds and interiorIds; input with no id throws.
        return CarSeriesConfigRelationModel(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            positionsIds = positionsIds ?: ArrayList(),
            appearanceIds = appearanceIds ?: ArrayList(),
            interiorIds = interiorIds ?: ArrayList(),
        )
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesConfigRelationModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.") }
            writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("positions")
        listOfLongAdapter.toJson(writer, value.positionsIds)
        writer.name("appearance")
        listOfLongAdapter.toJson(writer, value.appearanceIds)
        writer.name("interior")
        listOfLongAdapter.toJson(writer, value.interiorIds)
        writer.endObject()
       }
}
