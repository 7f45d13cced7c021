// Moshi adapter for CarModelGroup, in the style of the generated ones (moshi-kotlin codegen).
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarModelGroupJsonAdapter(moshi: Moshi) : JsonAdapter<CarModelGroup>() {
    /**
     * The wire keys "title" and "models" carry the properties name and data; the indices 0–4 in
     * the when below follow this order.
     */
    private val options = JsonReader.Options.of("title", "models", "isCarSeries", "position", "isPinner")

    /**
     * The String adapter is used only for name, which is the one required field.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    /**
     * The list is read as a read-only List<CarModel>; the element type comes from the
     * parameterized type built by Types.
     */
    private val listOfCarModelAdapter = moshi.adapter<List<CarModel>>(Types.newParameterizedType(
            List::class.java, CarModel::class.java), emptySet(), "data")

    /**
     * The same Boolean adapter serves both isCarSeries (index 2) and isPinner (index 4).
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isCarSeries")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "position")

    /**
     * Only "title" is required; a missing models, isCarSeries, position or isPinner keeps the
     * constructor default.
     */
    override fun fromJson(reader: JsonReader): CarModelGroup {
        var name: String? = null
        var data: List<CarModel>? = null
        var isCarSeries: Boolean? = null
        var position: Int? = null
        var isPinner: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                // An explicit "models": null throws, while an absent "models" leaves data at its
                // default.
                1 -> data = listOfCarModelAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
                2 -> isCarSeries = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isCarSeries' was null at ${reader.path}")
                3 -> position = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'position' was null at ${reader.path}")
                4 -> isPinner = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isPinner' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // The name alone goes into the constructor, so every other default is computed there
        // before copy overrides it.
        val result = CarModelGroup(name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"))
        // For example, {"title":"SUV","isPinner":true} yields a group named "SUV" with isPinner
        // true and the default data, isCarSeries and position.
        return result.copy(
                data = data ?: result.data,
                isCarSeries = isCarSeries ?: result.isCarSeries,
                position = position ?: result.position,
                isPinner = isPinner ?: result.isPinner
        )
    }

    override fun toJson(writer: JsonWriter, value: CarModelGroup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        // The name is written back under "title", so the output uses the same keys that fromJson
        // reads.
        stringAdapter.toJson(writer, value.name)
        writer.name("models")
        listOfCarModelAdapter.toJson(writer, value.data)
        writer.name("isCarSeries")
        booleanAdapter.toJson(writer, value.isCarSeries)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("isPinner")
        booleanAdapter.toJson(writer, value.isPinner)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarModelGroup)"
}
