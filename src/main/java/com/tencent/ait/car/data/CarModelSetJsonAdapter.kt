/*
 * Converts CarModelSet to and from JSON with Moshi, using one list adapter for both group lists
 * and another for the similar-car list. fromJson reads keys by index into locals, then overlays
 * them on a default CarModelSet so missing keys keep its defaults; toJson writes all three keys.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarModelSetJsonAdapter(moshi: Moshi) : JsonAdapter<CarModelSet>() {
    private val options: JsonReader.Options = JsonReader.Options.of("zaishou_list", "similar_car", "tingshou_list")

    private val listOfCarModelGroupAdapter: JsonAdapter<List<CarModelGroup>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CarModelGroup::class.java), emptySet(), "data")

    private val nullableListOfCarModelAdapter: JsonAdapter<List<CarModel>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    CarModel::class.java), emptySet(),"other")

    /**
     * A null set throws; value.other may be null and is handed to the nullable list adapter as is.
     */
    override fun toJson(writer: JsonWriter, value: CarModelSet?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("zaishou_list")
        listOfCarModelGroupAdapter.toJson(writer, value.data)
        writer.name("similar_car")
        nullableListOfCarModelAdapter.toJson(writer, value.other)
        writer.name("tingshou_list")
        listOfCarModelGroupAdapter.toJson(writer, value.notOnSale)
        writer.endObject()
    }

    /**
     * data and notOnSale reject JSON null but fall back to empty lists when absent; other accepts
     * null, so otherSet is needed to tell an explicit null from an absent key.
     */
    override fun fromJson(reader: JsonReader): CarModelSet {
        var data: List<CarModelGroup>? = null
        var other: List<CarModel>? = null
        var notOnSale: List<CarModelGroup>? = null
        var otherSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = listOfCarModelGroupAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'data' was null at " + reader.path)
                }
                1 -> {
                    other = nullableListOfCarModelAdapter.fromJson(reader)
                    otherSet = true
                }
                2 -> {
                    notOnSale = listOfCarModelGroupAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'notOnSale' was null at " + reader.path)
                }
            }
        }
        reader.endObject()

        val reasonCarModelSet = CarModelSet()
        // For {"similar_car":null} otherSet is true and other stays null; for {} otherSet is false
        // and CarModelSet's default, also null, is used, so the flag only changes the result if
        // that default changes.
        return reasonCarModelSet.copy(
                data = data ?: reasonCarModelSet.data,
                other = if (!otherSet) reasonCarModelSet.other else other,
                notOnSale = notOnSale ?: reasonCarModelSet.notOnSale
        )
    }


    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CarModelSet" + ")"
    }
}
