/*
 * Maps the seven JSON keys of a subscription page ("list", "hasNext", "is_hot", "new_trend",
 * "next_id", "serial_info", "selected_topic") to SubscriptionArticles fields and back. Reading
 * fills nullable locals while it scans the object, then builds an instance from the constructor
 * defaults and overlays only the keys that were seen. Writing emits the keys in a fixed order.
 * Nested lists and the car-series object go through adapters that are fetched from the Moshi
 * instance when this adapter is constructed.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class SubscriptionArticlesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionArticles>() {

    /**
     * selectName returns an index into this list, so the order here must match the when branches 0
     * to 6 in readSubscriptionArticles.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "list", "hasNext", "is_hot", "new_trend", "next_id", "serial_info", "selected_topic"
    )

    private val nullableListOfFlowArticleAdapter: JsonAdapter<List<FlowArticle>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                FlowArticle::class.java
            ),
            emptySet(), "articles"
        )

    /**
     * This one boolean adapter serves both hasNext and is_hot.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasNext")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "newCount")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "nextId")

    private val nullableSubscriptionCarSeriesAdapter: JsonAdapter<SubscriptionCarSeries?> =
        moshi.adapter(
            SubscriptionCarSeries::class.java,
            emptySet(), "carSeries"
        )

    private val nullableListOfFlowSelectedTopicAdapter: JsonAdapter<List<FlowSelectedTopic>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                FlowSelectedTopic::class.java
            ),
            emptySet(), "selectedTopics"
        )

    override fun fromJson(reader: JsonReader): SubscriptionArticles {
        return reader.readSubscriptionArticles()
    }

    override fun toJson(writer: JsonWriter, value: SubscriptionArticles?) {
        writer.writeSubscriptionArticles(value)
    }

    @Suppress("DuplicatedCode")
    fun JsonReader.readSubscriptionArticles(): SubscriptionArticles {
        var articles: List<FlowArticle>? = null
        // The four primitive-backed fields stay null until they are read, so a null after the loop
        // means the key was absent and the constructor default applies.
        var hasNext: Boolean? = null
        var isHot: Boolean? = null
        var newCount: Int? = null
        var nextId: String? = null
        var carSeries: SubscriptionCarSeries? = null
        // The nullable fields need these flags because an explicit JSON null and a missing key
        // both leave the local null.
        var carSeries_set = false
        var selectedTopics: List<FlowSelectedTopic>? = null
        var selectedTopics_set = false
        beginObject()
        // hasNext() here is the reader's method, not the local Boolean that has the same name.
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    articles = nullableListOfFlowArticleAdapter.fromJson(this)
                }
                1 -> {
                    // A JSON null for a non-null field throws instead of falling back to the
                    // default, so {"hasNext":null} fails while {} yields false.
                    hasNext = booleanAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'hasNext' was null at $path"
                    )
                }
                2 -> {
                    isHot = booleanAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'isHot' was null at $path"
                    )
                }
                3 -> {
                    newCount = intAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'newCount' was null at $path"
                    )
                }
                4 -> {
                    nextId = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'nextId' was null at $path"
                    )
                }
                5 -> {
                    carSeries = nullableSubscriptionCarSeriesAdapter.fromJson(this)
                    carSeries_set = true
                }
                6 -> {
                    selectedTopics = nullableListOfFlowSelectedTopicAdapter.fromJson(this)
                    selectedTopics_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // articles has no constructor default, so it is passed directly and stays null when "list"
        // is missing.
        return SubscriptionArticles(
            articles = articles
        ).run {
            // For example, {"hasNext":true,"next_id":"42"} gives hasNext true, isHot false,
            // newCount 0, nextId "42", and null carSeries and selectedTopics.
            copy(
                hasNext = hasNext ?: this.hasNext,
                isHot = isHot ?: this.isHot,
                newCount = newCount ?: this.newCount,
                nextId = nextId ?: this.nextId,
                carSeries = if (carSeries_set) {
                    carSeries
                } else {
                    this.carSeries
                },
                selectedTopics = if (selectedTopics_set) {
                    selectedTopics
                } else {
                    this.selectedTopics
                }
            )
        }
    }

    @Suppress("DuplicatedCode")
    fun JsonWriter.writeSubscriptionArticles(value_: SubscriptionArticles?) {
        // A null value fails here, and writing JSON null needs the adapter to be wrapped with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The non-null fields are always written, so reading {} and writing it back yields hasNext
        // false, is_hot false, new_trend 0 and next_id "".
        beginObject()
        name("list")
        nullableListOfFlowArticleAdapter.toJson(this, value_.articles)
        name("hasNext")
        booleanAdapter.toJson(this, value_.hasNext)
        name("is_hot")
        booleanAdapter.toJson(this, value_.isHot)
        name("new_trend")
        intAdapter.toJson(this, value_.newCount)
        name("next_id")
        stringAdapter.toJson(this, value_.nextId)
        name("serial_info")
        nullableSubscriptionCarSeriesAdapter.toJson(this, value_.carSeries)
        name("selected_topic")
        nullableListOfFlowSelectedTopicAdapter.toJson(this, value_.selectedTopics)
        endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionArticles)"
}
