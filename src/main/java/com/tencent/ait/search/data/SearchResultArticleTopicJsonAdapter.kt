/*
 * Converts JSON objects to SearchResultArticleTopic and back with Moshi. A single string adapter,
 * obtained once from the Moshi instance in the constructor, serves all three fields. readTopic
 * matches keys against the options table by index and skips unknown keys. It then fills absent
 * keys from the defaults of a no-argument instance. A key present with JSON null throws
 * JsonDataException. writeTopic rejects a null topic and writes every key in a fixed order.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SearchResultArticleTopicJsonAdapter : JsonAdapter<SearchResultArticleTopic> {
  /**
   * Positions 0, 1 and 2 map to id, title and image in readTopic's `when`, so this order and those
   * branches must stay aligned.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "pic")

  private val stringAdapter: JsonAdapter<String>

  constructor(moshi: Moshi) {
    // Initialize adapters
    stringAdapter = moshi.adapter(String::class.java, emptySet(), "id")
  }

  override fun fromJson(reader: JsonReader): SearchResultArticleTopic? {
    return readTopic(reader)
  }

  override fun toJson(destWriter: JsonWriter, value: SearchResultArticleTopic?) {
    writeTopic(destWriter, value)
  }

  private fun readTopic(reader: JsonReader): SearchResultArticleTopic {
    var id: String? = null
    var title: String? = null
    var image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Throws instead of defaulting when the key is present but null.
          id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
        }
        2 -> {
          image = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'image' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The defaults fill absent keys, e.g. {"title":"x"} yields id "", title "x" and image "".
    val result = SearchResultArticleTopic()
    return SearchResultArticleTopic(
        id = id ?: result.id,
        title = title ?: result.title,
        image = image ?: result.image
    )
  }

  private fun writeTopic(writer: JsonWriter, topic: SearchResultArticleTopic?) {
        // A null topic is rejected, so callers that need to write null must wrap this adapter with
        // nullSafe.
        if (topic == null) {throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")}
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, topic.id)
        writer.name("title")
        stringAdapter.toJson(writer, topic.title)
        writer.name("pic")
        stringAdapter.toJson(writer, topic.image)
        writer.endObject()
    }

  override fun toString(): String {
    // 44 is only the initial builder capacity; the string grows if longer.
    return buildString(44) {
      append("GeneratedJsonAdapter")
      append("(SearchResultArticleTopic)")
    }
  }
}
