// Moshi adapter for CarBrandsGroup, in the style of the generated ones (moshi-kotlin codegen).
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarBrandsGroupJsonAdapter(moshi: Moshi) : JsonAdapter<CarBrandsGroup>() {
    /**
     * The wire key "group" carries the data property, and toJson writes "group" back, so a round
     * trip keeps the same keys.
     */
    private val options = JsonReader.Options.of("letter", "group", "isPinner", "position", "text")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "letter")

    /**
     * A generic list needs a parameterized type built by Types, because MutableList::class alone
     * would lose the CarBrand element type.
     */
    private val mutableListOfCarBrandAdapter = moshi.adapter<MutableList<CarBrand>>(Types.newParameterizedType(
            MutableList::class.java, CarBrand::class.java), emptySet(), "data")

    /**
     * For Kotlin's Boolean, javaPrimitiveType is always the primitive boolean class, so the !!
     * cannot fail.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isPinner")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "position")

    /**
     * Only "letter" is required; every other key is optional and falls back to the constructor
     * default.
     */
    override fun fromJson(reader: JsonReader): CarBrandsGroup {
        var letter: String? = null
        var data: MutableList<CarBrand>? = null
        var isPinner: Boolean? = null
        var position: Int? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> letter = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'letter' was null at ${reader.path}")
                // An explicit "group": null throws here instead of falling back to the default;
                // only an absent key uses the default.
                1 -> data = mutableListOfCarBrandAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
                2 -> isPinner = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isPinner' was null at ${reader.path}")
                3 -> position = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'position' was null at ${reader.path}")
                4 -> text = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'text' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Missing optional keys keep the constructor defaults (text defaults to the letter).
        val result = CarBrandsGroup(letter = letter ?: throw JsonDataException("Required property 'letter' missing at ${reader.path}"))
        // copy then replaces just the values that were read; for example,
        // {"letter":"B","position":3} gives position 3 and keeps the default data, isPinner and
        // text.
        return result.copy(
                data = data ?: result.data,
                isPinner = isPinner ?: result.isPinner,
                position = position ?: result.position,
                text = text ?: result.text
        )
    }

    override fun toJson(writer: JsonWriter, value: CarBrandsGroup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("letter")
        stringAdapter.toJson(writer, value.letter)
        writer.name("group")
        // The data list is written under "group", matching the key that fromJson reads.
        mutableListOfCarBrandAdapter.toJson(writer, value.data)
        writer.name("isPinner")
        booleanAdapter.toJson(writer, value.isPinner)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarBrandsGroup)"
}
