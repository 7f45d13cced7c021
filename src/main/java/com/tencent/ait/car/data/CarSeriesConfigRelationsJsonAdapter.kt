/*
 * Converts CarSeriesConfigRelations to and from a JSON object with four list-valued keys:
 * positions, appearance, interior and models. Each key is handled by a Moshi list adapter built
 * once in the constructor for its element type. toJson writes all four keys in a fixed order.
 * fromJson matches names by index against the options table, skips unknown keys and rejects
 * explicit nulls. Any key missing from the input takes its value from a default-constructed
 * instance. The JSON keys "appearance" and "interior" are singular, while the matching properties
 * are plural.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class CarSeriesConfigRelationsJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesConfigRelations>() {
    /**
     * The position of each name here is the branch number taken in fromJson's when, so reordering
     * this list without reordering those branches would send values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("positions", "appearance", "interior", "models")
    private val listOfCarSeriesConfigRelationPositionAdapter: JsonAdapter<List<CarSeriesConfigRelationPosition>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            CarSeriesConfigRelationPosition::class.java)),
            emptySet(), "positions")
    /**
     * The trailing "appearances" is only a label passed to Moshi; the key actually read and
     * written is "appearance" from the options table.
     */
    private val listOfCarSeriesConfigRelationAppearanceAdapter: JsonAdapter<List<CarSeriesConfigRelationAppearance>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            CarSeriesConfigRelationAppearance::class.java)),
            emptySet(), "appearances")
    private val listOfCarSeriesConfigRelationInteriorAdapter: JsonAdapter<List<CarSeriesConfigRelationInterior>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            CarSeriesConfigRelationInterior::class.java)),
            emptySet(), "interiors")
    private val listOfCarSeriesConfigRelationModelAdapter: JsonAdapter<List<CarSeriesConfigRelationModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            CarSeriesConfigRelationModel::class.java)),
            emptySet(), "models")

    /**
     * A null value throws instead of writing JSON null, so callers that need null output must use
     * nullSafe(). All four keys are always written, even when a list is empty.
     */
    override fun toJson(writer: JsonWriter, relations: CarSeriesConfigRelations?) {
        if (relations == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("positions")
        listOfCarSeriesConfigRelationPositionAdapter.toJson(writer, relations.positions)
        writer.name("appearance")
        listOfCarSeriesConfigRelationAppearanceAdapter.toJson(writer, relations.appearances)
        writer.name("interior")
        listOfCarSeriesConfigRelationInteriorAdapter.toJson(writer, relations.interiors)
        writer.name("models")
        listOfCarSeriesConfigRelationModelAdapter.toJson(writer, relations.models)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CarSeriesConfigRelations {
        var positionsValue: List<CarSeriesConfigRelationPosition>? = null
        var appearancesValue: List<CarSeriesConfigRelationAppearance>? = null
        var interiorsValue: List<CarSeriesConfigRelationInterior>? = null
        var modelsValue: List<CarSeriesConfigRelationModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for any other
            // key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped to keep the reader aligned, so
                    // {"extra":1,"models":[]} simply ignores "extra".
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    positionsValue = listOfCarSeriesConfigRelationPositionAdapter.fromJson(reader)
                    // An explicit "positions": null is an error here, while a missing key falls
                    // back to the default below.
                    if (positionsValue == null) {
                        val s = "Non-null value 'positions' was null at ${reader.path}"
                        throw JsonDataException(s)
                    }
                }
                1 -> {
                    appearancesValue = listOfCarSeriesConfigRelationAppearanceAdapter.fromJson(reader)
                    if (appearancesValue == null) {
                        // The message says 'appearances', the property name, although the JSON key
                        // is "appearance".
                        val s = "Non-null value 'appearances' was null at ${reader.path}"
                        throw JsonDataException(s)
                    }
                }
                2 -> {
                    interiorsValue = listOfCarSeriesConfigRelationInteriorAdapter.fromJson(reader)
                    if (interiorsValue == null) {
                        val s = "Non-null value 'interiors' was null at ${reader.path}"
                        throw JsonDataException(s)
                    }
                }
                3 -> {
                    modelsValue = listOfCarSeriesConfigRelationModelAdapter.fromJson(reader)
                    if (modelsValue == null) {
                        val s = "Non-null value 'models' was null at ${reader.path}"
                        throw JsonDataException(s)
                    }
                }
            }
        }
        reader.endObject()

        // Properties absent from the JSON keep the constructor's default values
        val default = CarSeriesConfigRelations()
        // CarSeriesConfigRelations() is called with no arguments, so every property has a default.
        // For example, {"models":[...]} keeps the default positions, appearances and interiors and
        // replaces only models.
        return default.copy(
            positions = positionsValue ?: default.positions,
            appearances = appearancesValue ?: default.appearances,
            interiors = interiorsValue ?: default.interiors,
            models = modelsValue ?: default.models,
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesConfigRelations)"
}
