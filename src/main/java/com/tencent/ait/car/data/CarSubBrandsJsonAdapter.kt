/*
 * Converts CarSubBrands to and from a JSON object whose only recognised key is manu_list, which
 * holds a list of CarSubBrand. The nested list is handled by a Moshi list adapter built once in
 * init. fromJson walks the object's names, reads that key and skips every other one, while toJson
 * writes that single key back.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarSubBrandsJsonAdapter(moshi: Moshi) : JsonAdapter<CarSubBrands>() {
    /**
     * Index 0 in selectName results stands for manu_list, and any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("manu_list")

    private val nullableListOfCarSubBrandAdapter: JsonAdapter<List<CarSubBrand>?>

    init {
        val type = Types.newParameterizedType(List::class.java, CarSubBrand::class.java)
        val emptySet : Set<Annotation> = emptySet()

        nullableListOfCarSubBrandAdapter = moshi.adapter(type, emptySet, "data")
    }

    override fun fromJson(reader: JsonReader): CarSubBrands? {
        return readBrands(reader)
    }

    private fun readBrands(reader: JsonReader): CarSubBrands {
        var data: List<CarSubBrand>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If manu_list appears twice, the later value replaces the earlier one; if it is
                // absent, data stays null and the result wraps null.
                0 -> data = nullableListOfCarSubBrandAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // Unknown names are skipped together with their values, so
                    // {"manu_list":[],"x":1} still parses.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CarSubBrands(data)
    }

    override fun toJson(writer: JsonWriter, value: CarSubBrands?) {
        // Null is rejected here, so callers that may pass null must wrap this adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("manu_list")
        nullableListOfCarSubBrandAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CarSubBrands)"
    }
}
