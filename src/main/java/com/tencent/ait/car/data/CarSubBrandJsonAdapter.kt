/*
 * Converts a CarSubBrand to and from a JSON object with Moshi, reading the keys big_logo and
 * serial_list into the logo and series properties. fromJson reads keys in any order into nullable
 * locals, builds the object from the four required values, and then copies in position and text
 * when they were present. toJson writes all six keys back in one fixed order. The delegate
 * adapters are fetched once from the Moshi passed to the constructor and reused on every call.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarSubBrandJsonAdapter(moshi: Moshi) : JsonAdapter<CarSubBrand>() {

    /**
     * selectName returns an index into this list, so the numbered cases in fromJson must follow
     * the same order as these names.
     */
    private val options = JsonReader.Options.of("id", "name", "big_logo", "serial_list", "position", "text")

    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "id")

    /**
     * One string adapter serves name, logo and text alike.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    /**
     * Elements of serial_list are read and written by whatever adapter Moshi supplies for
     * CarSubBrandSeries.
     */
    private val listOfCarSubBrandSeriesAdapter = moshi.adapter<List<CarSubBrandSeries>>(Types.newParameterizedType(List::class.java, CarSubBrandSeries::class.java), emptySet(), "series")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "position")

    override fun fromJson(reader: JsonReader): CarSubBrand {
        var id: Long? = null
        var name: String? = null
        var logo: String? = null
        var series: List<CarSubBrandSeries>? = null
        var position: Int? = null
        var text: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice in the input, the later value overwrites the earlier one,
            // because each case reassigns its local.
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
                // A known key set to JSON null fails here with the 'Non-null value' message; a key
                // that is simply absent is checked after the loop instead.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> logo = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'logo' was null at ${reader.path}")
                3 -> series = listOfCarSubBrandSeriesAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'series' was null at ${reader.path}")
                4 -> position = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'position' was null at ${reader.path}")
                5 -> text = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'text' was null at ${reader.path}")
            }
        }
        reader.endObject()

        // Example: {"id":7,"name":"A","big_logo":"u","serial_list":[]} builds the object here, and
        // because position and text are absent, the copy below keeps their constructor defaults.
        val result = CarSubBrand(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                logo = logo ?: throw JsonDataException("Required property 'logo' missing at ${reader.path}"),
                series = series ?: throw JsonDataException("Required property 'series' missing at ${reader.path}")
        )
        // Optional properties missing from the JSON keep the constructor defaults.
        return result.copy(
                position = position ?: result.position,
                text = text ?: result.text
        )
    }

    /**
     * Every property is written, so the output always has six keys, even for a value read from
     * input that lacked position or text.
     */
    override fun toJson(writer: JsonWriter, value: CarSubBrand?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("big_logo")
        stringAdapter.toJson(writer, value.logo)
        writer.name("serial_list")
        listOfCarSubBrandSeriesAdapter.toJson(writer, value.series)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CarSubBrand)"
    }
}
