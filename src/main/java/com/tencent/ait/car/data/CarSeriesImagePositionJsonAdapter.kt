/*
 * Converts CarSeriesImagePosition to and from JSON by hand. fromJson reads each known key into a
 * nullable local and skips unknown keys. It then builds the object from the required id and name,
 * and copies the two flags onto it afterwards, since they are not constructor parameters. toJson
 * writes all four keys in a fixed order, and one boolean adapter serves both flags.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST")
class CarSeriesImagePositionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarSeriesImagePosition>() {

    /**
     * The index order here is what selectName returns: 0 position_id, 1 position_name, 2
     * isChecked, 3 isEnable, matched by the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("position_id", "position_name", "isChecked", "isEnable")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isChecked")

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesImagePosition)"

    override fun fromJson(reader: JsonReader): CarSeriesImagePosition? {
        var id: Long? = null
        var name: String? = null
        var isChecked: Boolean? = null
        var isEnable: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any known key throws rather than falling back to a
                // default.
                0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> isChecked = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isChecked' was null at ${reader.path}")
                3 -> isEnable = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isEnable' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing id or name throws here, but missing flags do not:
        // {"position_id":1,"position_name":"a"} yields enabled true and checked false.
        return CarSeriesImagePosition(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        ).apply {
            // A flag absent from the JSON keeps the property's initial value.
            this.checked = isChecked ?: this.checked
            this.enabled = isEnable ?: this.enabled
        }
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesImagePosition?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("position_id")
        longAdapter.toJson(writer, value.id)
        writer.name("position_name")
        stringAdapter.toJson(writer, value.name)
        writer.name("isChecked")
        booleanAdapter.toJson(writer, value.checked)
        writer.name("isEnable")
        booleanAdapter.toJson(writer, value.enabled)
        writer.endObject()
    }
}
