/*
 * Reads and writes CarSeriesImageColor as a JSON object carrying the three constructor values plus
 * the flags isAppearance, isChecked and isEnable. fromJson gathers the recognised keys into
 * nullable locals and skips the rest. id, name and color must be present, while a missing flag
 * keeps the class default. toJson always writes all six keys in one fixed order.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

// Auto-generated Moshi adapter for CarSeriesImageColor
class CarSeriesImageColorJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImageColor>() {
    
    /**
     * Each key's index here is the number of its branch in fromJson's when, so reordering one
     * without the other assigns values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "color", "isAppearance", "isChecked", "isEnable")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * A single Boolean adapter reads and writes all three flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isAppearance")

    override fun fromJson(reader: JsonReader): CarSeriesImageColor {
        var id: Long? = null
        var name: String? = null
        var color: String? = null
        var isAppearance: Boolean? = null
        var isChecked: Boolean? = null
        var isEnable: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> color = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'color' was null at ${reader.path}")
                3 -> isAppearance = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isAppearance' was null at ${reader.path}")
                4 -> isChecked = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isChecked' was null at ${reader.path}")
                5 -> isEnable = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isEnable' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (id == null) throw JsonDataException("Required property 'id' missing at ${reader.path}")
        if (name == null) throw JsonDataException("Required property 'name' missing at ${reader.path}")
        // A missing required key is detected only after the whole object has been consumed, and
        // the error names the first one missing in the order id, name, color.
        if (color == null) throw JsonDataException("Required property 'color' missing at ${reader.path}")

        return CarSeriesImageColor(
            id = id,
            name = name,
            color = color
        ).apply {
            // Flags absent from the JSON keep the property defaults, e.g.
            // {"id":3,"name":"n","color":"c"} yields isAppearance false, isChecked false and
            // isEnable true.
            this.isAppearance = isAppearance ?: this.isAppearance
            this.isChecked = isChecked ?: this.isChecked
            this.isEnable = isEnable ?: this.isEnable
        }
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesImageColor?) {
        if (value == null) {
            // To write a null color, wrap this adapter with nullSafe(), which emits JSON null
            // instead of reaching this check.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("color")
        stringAdapter.toJson(writer, value.color)
        writer.name("isAppearance")
        booleanAdapter.toJson(writer, value.isAppearance)
        writer.name("isChecked")
        booleanAdapter.toJson(writer, value.isChecked)
        writer.name("isEnable")
        booleanAdapter.toJson(writer, value.isEnable)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CarSeriesImageColor)"
    }
}
