/*
 * Converts SubscriptionBackup objects to and from JSON objects with the keys data, car_series,
 * position, offset, load_status, bottom_status, selected_topics and since_id. Reading walks the
 * object once. It matches each key against options and hands the value to a delegate adapter for
 * its type, taken from the shared Moshi instance. Any key left out falls back to the value held by
 * a default-constructed SubscriptionBackup. Writing always emits all eight keys in a fixed order,
 * and both directions reuse the same delegate adapters, which are created once when this adapter
 * is built.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SubscriptionBackupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionBackup>() {
    /**
     * The order of this list fixes the index that selectName returns, so data is 0 and since_id is
     * 7. Reordering it without changing the when branches in readBackup would route values into
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data",
            "car_series", "position", "offset", "load_status", "bottom_status",
            "selected_topics", "since_id")

    /**
     * Delegates are looked up once here. intAdapter serves all four Int fields and stringAdapter
     * serves sinceId. Which JSON key is read comes from options, not from the trailing name
     * argument.
     */
    private val nullableListOfFlowArticleAdapter: JsonAdapter<List<FlowArticle>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FlowArticle::class.java),
            emptySet(), "data")

    private val nullableSubscriptionCarSeriesAdapter:
            JsonAdapter<SubscriptionCarSeries?> =
            moshi.adapter(SubscriptionCarSeries::class.java, emptySet(),
            "carSeries")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "position")

    private val nullableListOfFlowSelectedTopicAdapter:
            JsonAdapter<List<FlowSelectedTopic>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FlowSelectedTopic::class.java), emptySet(), "selectedTopics")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "sinceId")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SubscriptionBackup")
        append(')') }

    override fun fromJson(reader: JsonReader): SubscriptionBackup = reader.readBackup()

    override fun toJson(writer: JsonWriter, value_: SubscriptionBackup?) =
            writer.writeBackup(value_)

    /**
     * data, carSeries and selectedTopics are nullable, so a null local cannot tell a missing key
     * from an explicit JSON null. Each of them records its presence in a bit of set instead. For
     * the Int and String fields, a null local alone marks a missing key.
     */
    private fun JsonReader.readBackup(): SubscriptionBackup {
        var data: List<FlowArticle>? = null
        var carSeries: SubscriptionCarSeries? = null
        var position: Int? = null
        var offset: Int? = null
        var loadStatus: Int? = null
        var bottomStatus: Int? = null
        var selectedTopics: List<FlowSelectedTopic>? = null
        var sinceId: String? = null
        // Bit 0 marks data, bit 1 marks carSeries and bit 6 marks selectedTopics; no other bit is
        // ever set.
        var set: Int = 0b00000000
        beginObject()
        while (hasNext()) {
            // A key that appears twice overwrites the earlier value, so the last occurrence wins.
            when (selectName(options)) {
                0 -> {
                    data = nullableListOfFlowArticleAdapter.fromJson(this)
                    set = set or 0b00000001
                }
                1 -> {
                    carSeries = nullableSubscriptionCarSeriesAdapter.fromJson(this)
                    set = set or 0b00000010
                }
                2 -> {
                    // A JSON null for a non-null field stops parsing with a JsonDataException that
                    // names the path, rather than falling back to the default.
                    position = intAdapter.fromJson(this)
                            ?: throw JsonDataException("Non-null value 'position' was " +
                            "null at ${getPath()}")
                }
                3 -> {
                    offset = intAdapter.fromJson(this)
                            ?: throw JsonDataException("Non-null value 'offset' was null at " +
                            "${getPath()}")
                }
                4 -> {
                    loadStatus = intAdapter.fromJson(this)
                            ?: throw JsonDataException("Non-null value 'loadStatus' was " +
                            "null at ${getPath()}")
                }
                5 -> {
                    bottomStatus = intAdapter.fromJson(this)
                            ?: throw JsonDataException("Non-null value 'bottomStatus' was " +
                            "null at ${getPath()}")
                }
                6 -> {
                    selectedTopics = nullableListOfFlowSelectedTopicAdapter.fromJson(this)
                    set = set or 0b01000000
                }
                7 -> {
                    sinceId = stringAdapter.fromJson(this)
                            ?: throw JsonDataException("Non-null value 'sinceId' was null " +
                            "at ${getPath()}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // Inverting turns presence bits into absence bits, so a 0 bit means the key was read. For
        // {"data": null}, set is 0b1 and mask bit 0 is 0, so data stays null instead of taking the
        // default. With car_series absent, mask bit 1 is 1 and _default.carSeries is used.
        val _constructorMask = set.inv()
        // This needs every SubscriptionBackup parameter to have a default. The instance is built
        // on each read only to supply fallback values.
        val _default = SubscriptionBackup()
        return SubscriptionBackup(
            data = (if (_constructorMask and 0b00000001 == 0b00000000) data else
                    _default.data),
            carSeries = (if (_constructorMask and 0b00000010 == 0b00000000) carSeries else
                    _default.carSeries),
            position = position ?: _default.position,
            offset = offset ?: _default.offset,
            loadStatus = loadStatus ?: _default.loadStatus,
            bottomStatus = bottomStatus ?: _default.bottomStatus,
            selectedTopics = (if (_constructorMask and 0b01000000 == 0b00000000)
                    selectedTopics else _default.selectedTopics),
            sinceId = sinceId ?: _default.sinceId
        )
    }

    /**
     * Unlike reading, writing never omits a key. Nullable properties are still named and passed to
     * their adapter with whatever value they hold, null included.
     */
    private fun JsonWriter.writeBackup(value_: SubscriptionBackup?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        name("data")
        nullableListOfFlowArticleAdapter.toJson(this, value_.data)
        name("car_series")
        nullableSubscriptionCarSeriesAdapter.toJson(this, value_.carSeries)
        name("position")
        intAdapter.toJson(this, value_.position)
        name("offset")
        intAdapter.toJson(this, value_.offset)
        name("load_status")
        intAdapter.toJson(this, value_.loadStatus)
        name("bottom_status")
        intAdapter.toJson(this, value_.bottomStatus)
        name("selected_topics")
        nullableListOfFlowSelectedTopicAdapter.toJson(this,
                value_.selectedTopics)
        name("since_id")
        stringAdapter.toJson(this, value_.sinceId)
        endObject()
    }
}
