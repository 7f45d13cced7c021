/*
 * Converts the paged ProfileFavoriteArticles wrapper to and from JSON. It reads next_id as a
 * string and hands the list array to a Moshi list adapter, which resolves ProfileFavoriteArticle
 * through the given Moshi instance.
 */
package com.tencent.ait.profile.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProfileFavoriteArticlesJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileFavoriteArticles>() {
  private val options: JsonReader.Options
    = JsonReader.Options.of("next_id", "list")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nextId")

  private val articleListAdapter:
      JsonAdapter<List<ProfileFavoriteArticle>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProfileFavoriteArticle::class.java),
          emptySet(), "data")

  override fun toJson(writer: JsonWriter, value: ProfileFavoriteArticles?): Unit =
      writeArticles(writer, value)

  override fun fromJson(reader: JsonReader): ProfileFavoriteArticles? = readArticles(reader)

  fun readArticles(reader: JsonReader): ProfileFavoriteArticles {
    var nextId: String? = null
    var data: List<ProfileFavoriteArticle>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is next_id and index 1 is list, following the order of options; a null next_id
      // throws, while a null or missing list leaves data null.
      when (reader.selectName(options)) {
        0 -> nextId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'nextId' was null at ${reader.path}")
        1 -> data = articleListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // data has no default, so it goes straight to the constructor; nextId falls back to its
    // empty-string default, so {"list":[]} yields nextId "" and an empty list.
    val result = ProfileFavoriteArticles(data = data)
    return result.copy(
        nextId = nextId ?: result.nextId
    )
  }

  fun writeArticles(writer: JsonWriter, articles: ProfileFavoriteArticles?) {
    // Null input throws instead of writing JSON null; wrap the adapter with nullSafe() for that.
    if (articles == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("next_id")
    stringAdapter.toJson(writer, articles.nextId)
    writer.name("list")
    articleListAdapter.toJson(writer, articles.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ProfileFavoriteArticles)"
}
