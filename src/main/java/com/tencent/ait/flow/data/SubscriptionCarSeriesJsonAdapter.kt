/*
 * Converts SubscriptionCarSeries objects to and from JSON objects keyed serial_id, serial_name,
 * pic, price_text and model_count. readSeries scans the object once, routes each recognised key
 * through a delegate adapter for its type and skips any unknown key. Writing always emits all five
 * keys in a fixed order. Every property is non-null, so a missing key takes the class default,
 * while an explicit JSON null is rejected.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubscriptionCarSeriesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionCarSeries>() {
    /**
     * selectName returns indices 0 to 4 in this order, and they must stay aligned with the
     * branches in readSeries.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("serial_id",
            "serial_name", "pic", "price_text", "model_count")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "id")

    /**
     * One String delegate serves name, image and price.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "count")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SubscriptionCarSeries"); append(')')
    }

    override fun fromJson(reader: JsonReader): SubscriptionCarSeries = reader.readSeries()

    override fun toJson(writer: JsonWriter, value_: SubscriptionCarSeries?) =
            writer.writeSeries(value_)

    /**
     * Each local starts as null to mean not yet seen. A repeated key overwrites the earlier value.
     */
    private fun JsonReader.readSeries(): SubscriptionCarSeries {
        var id: Long? = null
        var name: String? = null
        var image: String? = null
        var price: String? = null
        var count: Int? = null
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    // A JSON null here is an error carrying the reader path, not a request for the
                    // default.
                    id = longAdapter.fromJson(this) ?: throw
                            JsonDataException("Non-null value 'id' was null at ${getPath()}")
                }
                1 -> {
                    name = stringAdapter.fromJson(this) ?: throw
                            JsonDataException("Non-null value 'name' was null at ${getPath()}")
                }
                2 -> {
                    image = stringAdapter.fromJson(this) ?: throw
                            JsonDataException("Non-null value 'image' was null at ${getPath()}")
                }
                3 -> {
                    price = stringAdapter.fromJson(this) ?: throw
                            JsonDataException("Non-null value 'price' was null at ${getPath()}")
                }
                4 -> {
                    count = intAdapter.fromJson(this) ?: throw
                            JsonDataException("Non-null value 'count' was null at ${getPath()}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // Each missing field builds a fresh SubscriptionCarSeries only to read its default. For
        // {"serial_id": 42, "extra": 1}, id becomes 42, extra is skipped, count becomes 0, and
        // name, image and price take their class defaults.
        return SubscriptionCarSeries(
                id = id ?: SubscriptionCarSeries().id,
                name = name ?: SubscriptionCarSeries().name,
                image = image ?: SubscriptionCarSeries().image,
                price = price ?: SubscriptionCarSeries().price,
                count = count ?: SubscriptionCarSeries().count
        )
    }

    /**
     * A null value is rejected with NullPointerException, so writing JSON null needs the adapter
     * wrapped with nullSafe().
     */
    private fun JsonWriter.writeSeries(value_: SubscriptionCarSeries?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        name("serial_id")
        longAdapter.toJson(this, value_.id)
        name("serial_name")
        stringAdapter.toJson(this, value_.name)
        name("pic")
        stringAdapter.toJson(this, value_.image)
        name("price_text")
        stringAdapter.toJson(this, value_.price)
        name("model_count")
        intAdapter.toJson(this, value_.count)
        endObject()
    }
}
