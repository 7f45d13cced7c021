/*
 * Converts a car brand between a JSON object and CarBrand with Moshi. fromJson reads the keys one
 * at a time into local nullable slots and skips keys it does not know. It then builds CarBrand
 * from the two required fields and copies in any optional fields that were present. toJson writes
 * all five keys in a fixed order, with logo written under the JSON key big_logo.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarBrandJsonAdapter(moshi: Moshi) : JsonAdapter<CarBrand>() {
    /**
     * The index order here is what selectName returns and what the when branches in fromJson rely
     * on.
     */
    private val options = JsonReader.Options.of("id", "name", "big_logo",
            "position", "text")

    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    /**
     * This one adapter serves the name, big_logo and text keys.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "position")

    override fun fromJson(reader: JsonReader): CarBrand {
        var id: Long? = null
        var name: String? = null
        var logo: String? = null
        var position: Int? = null
        var pinnedText: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for any known key throws, even for the optional ones; only an
            // absent key falls back to a default.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> logo = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'logo' was null at ${reader.path}")
                3 -> position = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'position' was null at ${reader.path}")
                4 -> pinnedText = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'text' was null at ${reader.path}")
                else -> {
                    // selectName returns -1 without consuming a name it does not match, so both
                    // the name and its value must be skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":5,"name":"A"} builds CarBrand(5, "A"), while dropping id or name throws
        // instead.
        val result = CarBrand(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        )
        // Absent optional keys keep whatever the two-argument constructor gave them.
        return result.copy(
                logo = logo ?: result.logo,
                position = position ?: result.position,
                text = pinnedText ?: result.text
        )
    }

    override fun toJson(writer: JsonWriter, value: CarBrand?) {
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
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarBrand)"
}
