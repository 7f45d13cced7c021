/*
 * Converts CarSeriesImageColors to and from a JSON object with the keys appearance and interior,
 * passing each list to the adapter Moshi resolves for List<CarSeriesImageColor>. fromJson records,
 * for each key, both its value and whether the key was seen. It then overlays only the seen values
 * on a default instance.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

// Auto-generated Moshi adapter for CarSeriesImageColors
class CarSeriesImageColorsJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImageColors>() {
    
    private val options: JsonReader.Options = JsonReader.Options.of("appearance", "interior")
    /**
     * One list adapter serves both keys; because it is built from the parameterized List type, its
     * elements go through the CarSeriesImageColor adapter.
     */
    private val nullableListOfCarSeriesImageColorAdapter: JsonAdapter<List<CarSeriesImageColor>?> = 
        moshi.adapter(Types.newParameterizedType(List::class.java, CarSeriesImageColor::class.java), emptySet(), "appearance")

    override fun fromJson(reader: JsonReader): CarSeriesImageColors {
        var appearance: List<CarSeriesImageColor>? = null
        var interior: List<CarSeriesImageColor>? = null
        // These flags tell an explicit JSON null apart from a missing key. With the current null
        // defaults both cases give null, but a different default would apply only when the key is
        // absent.
        var appearanceSet = false
        var interiorSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    appearance = nullableListOfCarSeriesImageColorAdapter.fromJson(reader)
                    appearanceSet = true
                }
                1 -> {
                    interior = nullableListOfCarSeriesImageColorAdapter.fromJson(reader)
                    interiorSet = true
                }
                -1 -> {
                    // Unknown keys are skipped along with their values so that the loop can
                    // continue with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Fields absent from the JSON keep the defaults of a freshly built instance
        val colors = CarSeriesImageColors()
        return colors.copy(
            appearance = if (appearanceSet) appearance else colors.appearance,
            interior = if (interiorSet) interior else colors.interior
        )
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesImageColors?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appearance")
        nullableListOfCarSeriesImageColorAdapter.toJson(writer, value.appearance)
        writer.name("interior")
        nullableListOfCarSeriesImageColorAdapter.toJson(writer, value.interior)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CarSeriesImageColors)"
    }
}
