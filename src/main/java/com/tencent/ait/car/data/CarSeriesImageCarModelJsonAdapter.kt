/*
 * Converts CarSeriesImageCarModel to and from a JSON object keyed id, name, price, isChecked and
 * isEnable. fromJson gathers the known keys into nullable locals and skips the rest. It then
 * requires id, name and price, builds the model and copies in any flag that was present. toJson
 * writes all five keys in a fixed order, and the field adapters are obtained from Moshi once, at
 * construction.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

// Auto-generated Moshi adapter for CarSeriesImageCarModel
class CarSeriesImageCarModelJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImageCarModel>() {
    
    /**
     * Each key's index here is the number of its branch in fromJson, so the list and the branches
     * must be reordered together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "isChecked", "isEnable")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isChecked")

    override fun fromJson(reader: JsonReader): CarSeriesImageCarModel {
        var id: Long? = null
        var name: String? = null
        var priceStr: String? = null
        var isChecked: Boolean? = null
        var isEnable: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key is read again and the later value wins, since each branch only
                // overwrites its local.
                0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> priceStr = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'price' was null at ${reader.path}")
                3 -> isChecked = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isChecked' was null at ${reader.path}")
                4 -> isEnable = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isEnable' was null at ${reader.path}")
                -1 -> {
                    // selectName gives -1 for a key not listed; consuming both the name and its
                    // whole value leaves the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (id == null) throw JsonDataException("Required property 'id' missing at ${reader.path}")
        if (name == null) throw JsonDataException("Required property 'name' missing at ${reader.path}")
        if (priceStr == null) throw JsonDataException("Required property 'price' missing at ${reader.path}")

        return CarSeriesImageCarModel(
            id = id,
            name = name,
            price = priceStr
        ).apply {
            // The JSON key isChecked fills checked and isEnable fills expanded; when either key is
            // missing, the property keeps the value the constructor gave it.
            this.checked = isChecked ?: this.checked
            this.expanded = isEnable ?: this.expanded
        }
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesImageCarModel?) {
        if (value == null) {
            // To write a null model, wrap this adapter with nullSafe(), which emits JSON null
            // instead of reaching this check.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("price")
        stringAdapter.toJson(writer, value.price)
        writer.name("isChecked")
        booleanAdapter.toJson(writer, value.checked)
        writer.name("isEnable")
        booleanAdapter.toJson(writer, value.expanded)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CarSeriesImageCarModel)"
    }
}
