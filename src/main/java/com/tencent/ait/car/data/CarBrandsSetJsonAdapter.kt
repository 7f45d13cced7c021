/*
 * Converts a CarBrandsSet between JSON and objects with Moshi. fromJson collects the normal, hot
 * and trace values while skipping unknown keys. It then copies them over a default CarBrandsSet,
 * so absent keys keep the defaults. toJson writes all three keys every time, including hot and
 * trace when they are null.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarBrandsSetJsonAdapter(moshi: Moshi) : JsonAdapter<CarBrandsSet>() {
    /**
     * The index order matches the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("normal", "hot", "trace")

    private val listOfCarBrandsGroupAdapter = moshi.adapter<MutableList<CarBrandsGroup>>(Types.newParameterizedType(
            MutableList::class.java, CarBrandsGroup::class.java), emptySet(), "letters")

    private val nullableListOfCarBrandAdapter = moshi.adapter<MutableList<CarBrand>>(Types.newParameterizedType(
            MutableList::class.java, CarBrand::class.java), emptySet(), "hot")

    private val nullableListOfCarSeriesTraceAdapter = moshi.adapter<MutableList<CarSeriesTrace>>(Types.newParameterizedType(
            MutableList::class.java, CarSeriesTrace::class.java), emptySet(), "trace")

    override fun fromJson(reader: JsonReader): CarBrandsSet {
        var letters: MutableList<CarBrandsGroup>? = null
        var hot: MutableList<CarBrand>? = null
        var trace: MutableList<CarSeriesTrace>? = null
        // These flags record whether hot or trace appeared at all, so an explicit null can be told
        // apart from an absent key.
        var isSetHot = false
        var isSetTrace = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // normal may be absent but not null: a null value throws.
                0 -> letters = listOfCarBrandsGroupAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'letters' was null at ${reader.path}")
                1 -> {
                    hot = nullableListOfCarBrandAdapter.fromJson(reader)
                    isSetHot = true
                }
                2 -> {
                    trace = nullableListOfCarSeriesTraceAdapter.fromJson(reader)
                    isSetTrace = true
                }
                else -> {
                    // selectName does not consume an unmatched name, so the name and its value are
                    // both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The defaults are an empty letters list and null for hot and trace. So {"hot":null} and
        // {} give the same result, and {} yields an empty letters list.
        val result = CarBrandsSet()
        return result.copy(
                letters = letters ?: result.letters,
                hot = if (isSetHot) hot else result.hot,
                trace = if (isSetTrace) trace else result.trace
        )
    }

    override fun toJson(writer: JsonWriter, value: CarBrandsSet?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("normal")
        listOfCarBrandsGroupAdapter.toJson(writer, value.letters)
        writer.name("hot")
        nullableListOfCarBrandAdapter.toJson(writer, value.hot)
        writer.name("trace")
        nullableListOfCarSeriesTraceAdapter.toJson(writer, value.trace)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarBrandsSet)"
}
