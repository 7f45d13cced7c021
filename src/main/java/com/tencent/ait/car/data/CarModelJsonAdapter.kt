/*
 * Converts CarModel to and from JSON with Moshi, mapping wire keys such as price_text, xunjia and
 * sale_states onto CarModel's properties. fromJson scans the object once, matches each key against
 * the options table by index, and reads its value through one of four shared type adapters into a
 * local slot, skipping unknown keys. After the object closes, id and name must have been seen;
 * every other property comes from JSON if present, else from a CarModel built from id and name
 * alone. toJson writes all twelve keys in the same order as the options table.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter for CarModel
 */
class CarModelJsonAdapter(moshi: Moshi) : JsonAdapter<CarModel>() {
    /**
     * Key order fixes the indices that the when in fromJson matches on, so inserting or reordering
     * a key means renumbering every branch; toJson spells the same keys as literals and must
     * change alongside.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price_text", "xunjia",
            "config_compare", "display_config", "pic", "year", "sale_states", "isCarSeries",
            "position", "text")

    /**
     * Each adapter is resolved once from Moshi and reused for every property of its type; the last
     * argument does not limit which properties use it, since stringAdapter reads name, price,
     * links, image and text alike.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isConfigEnable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "year")


    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CarModel" + ")"
    }

    /**
     * Throws JsonDataException when a matched key holds JSON null, or when id or name never
     * appears.
     */
    override fun fromJson(reader: JsonReader): CarModel {
        // A null local means the key was not seen; a repeated key keeps the last value read.
        var localLong: Long? = null
        var localString1: String? = null
        var localString2: String? = null
        var localString3: String? = null
        var localString4: String? = null
        var localBoolean1: Boolean? = null
        var localString5: String? = null
        var localInt1: Int? = null
        var localInt2: Int? = null
        var localBoolean2: Boolean? = null
        var localInt3: Int? = null
        var localString6: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any key not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped so the reader lands on the next
                    // key; for {"id":7,"brand":"x"} id is read and brand is discarded with its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
                // id
                0 -> {
                    // A key that is present but holds JSON null fails here instead of falling back
                    // to a default; every branch below follows the same rule.
                    localLong = longAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'id' was null at " + reader.path)
                }

                // name
                1 -> {
                    localString1 = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'name' was null at " + reader.path)
                }

                // price
                2 -> {
                    // Messages use the property name rather than the wire key, so a null
                    // price_text is reported as 'price'.
                    localString2 = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'price' was null at " + reader.path)
                }

                // enquiryLink
                3 -> {
                    localString3 = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'enquiryLink' was null at " + reader.path)
                }

                // configLink
                4 -> {
                    localString4 = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'configLink' was null at " + reader.path)
                }

                // isConfigEnable
                5 -> {
                    localBoolean1 = booleanAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'isConfigEnable' was null at " + reader.path)
                }

                // image
                6 -> {
                    localString5 = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'image' was null at " + reader.path)
                }

                // year
                7 -> {
                    localInt1 = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'year' was null at " + reader.path)
                }

                // saleState
                8 -> {
                    localInt2 = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'saleState' was null at " + reader.path)
                }

                // isCarSeries
                9 -> {
                    localBoolean2 = booleanAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'isCarSeries' was null at " + reader.path)
                }

                // position
                10 -> {
                    localInt3 = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'position' was null at " + reader.path)
                }

                // text
                11 -> {
                    localString6 = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'text' was null at " + reader.path)
                }
            }
        }

        reader.endObject()
        // Only id and name are required; constructing from them first supplies whatever defaults
        // CarModel gives its remaining properties.
        var reasonCarModel = CarModel(
                id = localLong ?: throw JsonDataException("Required property 'id' missing at " + reader.path),
                name = localString1 ?: throw JsonDataException("Required property 'name' missing at " + reader.path))

        // copy overlays only what was read: for {"id":1,"name":"A","year":7} year becomes 7 while
        // price, image and the rest keep reasonCarModel's values.
        return reasonCarModel.copy(
                price = localString2 ?: reasonCarModel.price,
                enquiryLink = localString3 ?: reasonCarModel.enquiryLink,
                configLink = localString4 ?: reasonCarModel.configLink,
                isConfigEnable = localBoolean1 ?: reasonCarModel.isConfigEnable,
                image = localString5 ?: reasonCarModel.image,
                year = localInt1 ?: reasonCarModel.year,
                saleState = localInt2 ?: reasonCarModel.saleState,
                isCarSeries = localBoolean2 ?: reasonCarModel.isCarSeries,
                position = localInt3 ?: reasonCarModel.position,
                text = localString6 ?: reasonCarModel.text
        )
    }

    /**
     * Writes every property, including ones still at their defaults, so output always carries all
     * twelve keys; a null value is rejected unless the adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: CarModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("price_text")
        stringAdapter.toJson(writer, value.price)
        writer.name("xunjia")
        stringAdapter.toJson(writer, value.enquiryLink)
        writer.name("config_compare")
        stringAdapter.toJson(writer, value.configLink)
        writer.name("display_config")
        booleanAdapter.toJson(writer, value.isConfigEnable)
        writer.name("pic")
        stringAdapter.toJson(writer, value.image)
        writer.name("year")
        intAdapter.toJson(writer, value.year)
        writer.name("sale_states")
        intAdapter.toJson(writer, value.saleState)
        writer.name("isCarSeries")
        booleanAdapter.toJson(writer, value.isCarSeries)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
