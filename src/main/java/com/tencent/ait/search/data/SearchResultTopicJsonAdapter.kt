/*
 * Converts SearchResultTopic to and from JSON with Moshi, mapping the JSON name pic to the image
 * property. fromJson matches each name against options by index and keeps each value in a local.
 * It then builds the result from a default instance, so absent fields keep their defaults. toJson
 * writes all five names in a fixed order. The string and list adapters are fetched once from the
 * Moshi instance in the constructor and then reused.
 */
package com.tencent.ait.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
class SearchResultTopicJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultTopic>() {
  /**
   * The position of each name here is its branch number in the when in fromJson, so reordering
   * this list means reordering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "pic", "visit",
      "keywords")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "keywords")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SearchResultTopic").append(')') }

  override fun fromJson(reader: JsonReader): SearchResultTopic {
    var id: String? = null
    var title: String? = null
    var pic: String? = null
    var visit: String? = null
    var keywords: List<String>? = null
    var keywords_isSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, so the last occurrence wins. An explicit
      // null for any of the four strings throws instead of falling back to the default.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> title = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
        2 -> pic = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'image' was null at ${reader.path}")
        3 -> visit = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'visit' was null at ${reader.path}")
        4 -> {
          keywords = nullableListOfStringAdapter.fromJson(reader)
          // Presence is tracked apart from the value, because null is a valid decoded result for
          // this list.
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
    val result = SearchResultTopic()
    return result.copy(
        id = id ?: result.id,
        title = title ?: result.title,
        image = pic ?: result.image,
        visit = visit ?: result.visit
    ).apply {
      // keywords is not a constructor parameter, so copy drops it and it is assigned here
      // afterwards. When the key was absent, it keeps the copy's null.
      this.keywords = if (keywords_isSet) keywords else this.keywords
    }
  }

  override fun toJson(writer: JsonWriter, value: SearchResultTopic?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("pic")
    stringAdapter.toJson(writer, value.image)
    writer.name("visit")
    stringAdapter.toJson(writer, value.visit)
    writer.name("keywords")
    nullableListOfStringAdapter.toJson(writer, value.keywords)
    writer.endObject()
  }
}
