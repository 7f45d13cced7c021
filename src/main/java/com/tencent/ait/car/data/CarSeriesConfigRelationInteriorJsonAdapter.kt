/*
 * Reads and writes CarSeriesConfigRelationInterior as a JSON object keyed "id", "positions",
 * "appearance" and "models". toJson always writes every key, including empty lists. fromJson walks
 * the object and dispatches each recognised name by its index in options to the long or
 * list-of-long delegate. It ignores any other key, and afterwards substitutes empty lists for
 * lists that never appeared.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarSeriesConfigRelationInteriorJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesConfigRelationInterior>() {

    /**
     * The position of each name here is the case number selectName yields below, e.g. "appearance"
     * is 2; reordering it would mix up fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "positions", "appearance", "models")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * List elements are boxed, so the element type is java.lang.Long; the same delegate reads and
     * writes all three id lists.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
        "positionsIds")

    override fun toJson(writer: JsonWriter, value: CarSeriesConfigRelationInterior?) {
        @Suppress("NAME_SHADOWING") val value = value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("positions")
        listOfLongAdapter.toJson(writer, value.positionsIds)
        writer.name("appearance")
        listOfLongAdapter.toJson(writer, value.appearanceIds)
        writer.name("models")
        listOfLongAdapter.toJson(writer, value.modelIds)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CarSeriesConfigRelationInterior? {
        var id: Long? = null
        var positionsIds: List<Long>? = null
        var appearanceIds: List<Long>? = null
        var modelIds: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key present with value null is rejected with JsonDataException; only "id" is also
            // required to be present.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> positionsIds = listOfLongAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'positionsIds' was null at ${reader.path}")
                2 -> appearanceIds = listOfLongAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'appearanceIds' was null at ${reader.path}")
                3 -> modelIds = listOfLongAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'modelIds' was null at ${reader.path}")
                -1 -> {
                    // Skipping just the name would leave its value to be read as the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":5,"appearance":[2,4]} yields id 5, appearanceIds [2,4] and empty
        // positionsIds and modelIds. {"id":null} throws at the null, before this point is reached.
        return CarSeriesConfigRelationInterior(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                positionsIds = positionsIds ?: ArrayList(),
                appearanceIds = appearanceIds ?: ArrayList(),
                modelIds = modelIds ?: ArrayList()
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesConfigRelationInterior)"
}
