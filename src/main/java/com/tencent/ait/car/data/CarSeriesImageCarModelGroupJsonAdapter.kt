/*
 * Reads and writes CarSeriesImageCarModelGroup as JSON with the keys year, list and isExpanded.
 * toJson writes all three, including the body-level isExpanded flag. fromJson collects values into
 * nullable locals and requires year and list to be present and non-null. It builds the group from
 * those two, then overwrites isExpanded only when the JSON carried it. Nested models are handled
 * by a Moshi list adapter for CarSeriesImageCarModel.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class CarSeriesImageCarModelGroupJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImageCarModelGroup>() {
    /**
     * The index of each name is the branch number in fromJson, so keep this order and the when
     * branches in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year", "list", "isExpanded")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "year")
    private val listOfCarSeriesImageCarModelAdapter: JsonAdapter<List<CarSeriesImageCarModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            CarSeriesImageCarModel::class.java)),
            emptySet(), "data")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isExpanded")

    /**
     * A null value throws instead of writing JSON null, so callers that need null output must use
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, group: CarSeriesImageCarModelGroup?) {
        if (group == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, group.year)
        writer.name("list")
        listOfCarSeriesImageCarModelAdapter.toJson(writer, group.data)
        writer.name("isExpanded")
        booleanAdapter.toJson(writer, group.isExpanded)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CarSeriesImageCarModelGroup {
        var year: Int? = null
        var list: List<CarSeriesImageCarModel>? = null
        var isExpanded: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit "year": null throws here, which is separate from the missing-key
                    // check after the loop.
                    year = intAdapter.fromJson(reader)
                    if (year == null) {
                        val s = "Non-null value 'year' was null at ${reader.path}"
                        throw JsonDataException(s)
                    }
                }
                1 -> {
                    list = listOfCarSeriesImageCarModelAdapter.fromJson(reader)
                    if (list == null) {
                        val s = "Non-null value 'data' was null at ${reader.path}"
                        throw JsonDataException(s)
                    }
                }
                2 -> {
                    isExpanded = booleanAdapter.fromJson(reader)
                    if (isExpanded == null) {
                        val s = "Non-null value 'isExpanded' was null at ${reader.path}"
                        throw JsonDataException(s)
                    }
                }
            }
        }
        reader.endObject()
        // If year is missing, the run block reports 'year' even when list is also missing. For
        // example, {"year":2020,"list":[]} yields year 2020 with empty data, while {"year":2020}
        // fails with 'data' missing.
        var result = year?.let {
            if (list != null) {
                CarSeriesImageCarModelGroup(
                    year = it,
                    data = list,
                )
            } else {
                val s = "Required property 'data' missing at ${reader.path}"
                throw JsonDataException(s)
            }
        } ?: run {
            val s = "Required property 'year' missing at ${reader.path}"
            throw JsonDataException(s)
        }
        // isExpanded is not a constructor parameter, so it is applied after construction. An
        // absent key keeps the class's initial true, and
        // {"year":2020,"list":[],"isExpanded":false} ends with false.
        result = result.apply {
            this.isExpanded = isExpanded ?: this.isExpanded
        }
        return result
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesImageCarModelGroup)"
}
