/*
 * Converts SearchResultTopics to and from JSON with Moshi, mapping the JSON name list to topics.
 * fromJson reads fields in any order into locals, skips unknown names and copies the values onto a
 * default instance. toJson writes hasMore, list and keywords in that order. Each topic in the list
 * is handled by whatever adapter the Moshi instance supplies for SearchResultTopic.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
class SearchResultTopicsJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultTopics>() {
  /**
   * Positions 0, 1 and 2 match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hasMore", "list", "keywords")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasMore")

  private val nullableListOfSearchResultTopicAdapter:
      JsonAdapter<List<SearchResultTopic>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchResultTopic::class.java),
      emptySet(), "topics")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "keywords")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SearchResultTopics").append(')') }

  override fun fromJson(reader: JsonReader): SearchResultTopics {
    var hasMore: Boolean? = null
    var topics: List<SearchResultTopic>? = null
    var topics_isSet = false
    var keywords: List<String>? = null
    var keywords_isSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for hasMore throws instead of defaulting to false. A missing key leaves the
        // local null, so the default applies.
        0 -> hasMore = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'hasMore' was null at ${reader.path}")
        1 -> {
          topics = nullableListOfSearchResultTopicAdapter.fromJson(reader)
          topics_isSet = true
        }
        2 -> {
          keywords = nullableListOfStringAdapter.fromJson(reader)
          keywords_isSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Missing properties fall back to the defaults of a fresh instance.
    val result = SearchResultTopics()
    // For the two lists, the isSet flags decide: an explicit null overwrites, and an absent key
    // keeps the default null. For example, {"hasMore":true} yields hasMore true with topics and
    // keywords null.
    return result.copy(
        hasMore = hasMore ?: result.hasMore,
        topics = if (topics_isSet) topics else result.topics,
        keywords = if (keywords_isSet) keywords else result.keywords)
  }

  override fun toJson(writer: JsonWriter, value: SearchResultTopics?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("hasMore")
    booleanAdapter.toJson(writer, value.hasMore)
    writer.name("list")
    nullableListOfSearchResultTopicAdapter.toJson(writer, value.topics)
    writer.name("keywords")
    nullableListOfStringAdapter.toJson(writer, value.keywords)
    writer.endObject()
  }
}
