/*
 * Converts a CarSubBrandSeries to and from a JSON object with Moshi, reading pic and price_text
 * into logo and price. Only id and name must be present. fromJson collects each known key into a
 * nullable local, builds the object from those two, and then copies in whichever of logo, price,
 * position and text were read, so absent ones keep the class defaults. toJson always writes all
 * six keys in the same order as the options list.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarSubBrandSeriesJsonAdapter(moshi: Moshi) : JsonAdapter<CarSubBrandSeries>() {

    /**
     * The when cases in fromJson match the index selectName returns from this list, so the two
     * must stay in the same order.
     */
    private val options = JsonReader.Options.of("id", "name", "pic", "price_text", "position", "text")

    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "id")

    /**
     * This one adapter handles name, logo, price and text.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "position")

    override fun fromJson(reader: JsonReader): CarSubBrandSeries {
        var id: Long? = null
        var name: String? = null
        var logo: String? = null
        var price: String? = null
        var position: Int? = null
        var text: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key present with JSON null fails here, while a key that is missing is handled
                // after the loop.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> logo = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'logo' was null at ${reader.path}")
                3 -> price = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'price' was null at ${reader.path}")
                4 -> position = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'position' was null at ${reader.path}")
                5 -> text = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'text' was null at ${reader.path}")
            }
        }
        reader.endObject()

        // Example: {"id":3,"name":"S","price_text":"9"} yields price "9", position 0, and logo and
        // text kept at their empty defaults.
        val result = CarSubBrandSeries(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        )
        // Optional properties missing from the JSON keep the constructor defaults.
        return result.copy(
                logo = logo ?: result.logo,
                price = price ?: result.price,
                position = position ?: result.position,
                text = text ?: result.text
        )
    }

    /**
     * Since every field is written, a value read from input without position or text is written
     * back with position 0 and an empty text.
     */
    override fun toJson(writer: JsonWriter, value: CarSubBrandSeries?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("pic")
        stringAdapter.toJson(writer, value.logo)
        writer.name("price_text")
        stringAdapter.toJson(writer, value.price)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CarSubBrandSeries)"
    }
}
