/*
 * Converts ProfileFavoriteArticle to and from a JSON object with the keys id, title, desc, pic,
 * topic_id and favourite_time. Moshi's fromJson and toJson hand off to readArticle and
 * writeArticle. Reading builds the object from whatever keys arrive and fills the rest from the
 * constructor's defaults. Writing always emits all six keys in a fixed order.
 */
package com.tencent.ait.profile.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProfileFavoriteArticleJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileFavoriteArticle>() {
  /**
   * The order of keys here sets the index that selectName returns, so the when branches in
   * readArticle must be renumbered if a key is added or moved.
   */
  private val options: JsonReader.Options
    = JsonReader.Options.of("id", "title", "desc", "pic", "topic_id", "favourite_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val profilePictureAdapter: JsonAdapter<ProfilePicture> =
      moshi.adapter(ProfilePicture::class.java, emptySet(), "image")

  override fun toJson(writer: JsonWriter, value: ProfileFavoriteArticle?): Unit = writeArticle(writer, value)

  override fun fromJson(reader: JsonReader): ProfileFavoriteArticle? = readArticle(reader)

  fun readArticle(reader: JsonReader): ProfileFavoriteArticle {
    var id: String? = null
    var image: ProfilePicture? = null
    var title: String? = null
    var desc: String? = null
    var parentId: String? = null
    var time: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 without consuming a name it does not match, which is why that branch
      // calls skipName before skipValue.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'title' was null at ${reader.path}")
        2 -> desc = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'desc' was null at ${reader.path}")
        // Unlike the string fields, a null pic is accepted and kept as null.
        3 -> image = profilePictureAdapter.fromJson(reader)
        4 -> parentId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'parentId' was null at ${reader.path}")
        5 -> time = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields that never appeared stay null here and fall back to what the constructor gives; for
    // example {"id":"5"} yields id "5" with every other string left at its default.
    val result = ProfileFavoriteArticle(image = image)
    return result.copy(
        id = id ?: result.id,
        title = title ?: result.title,
        desc = desc ?: result.desc,
        parentId = parentId ?: result.parentId,
        time = time ?: result.time
    )
  }

  fun writeArticle(writer: JsonWriter, article: ProfileFavoriteArticle?) {
    // Null input is rejected; callers that need null output wrap this adapter with nullSafe().
    if (article == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, article.id)
    writer.name("title")
    stringAdapter.toJson(writer, article.title)
    writer.name("desc")
    stringAdapter.toJson(writer, article.desc)
    writer.name("pic")
    profilePictureAdapter.toJson(writer, article.image)
    writer.name("topic_id")
    stringAdapter.toJson(writer, article.parentId)
    writer.name("favourite_time")
    stringAdapter.toJson(writer, article.time)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ProfileFavoriteArticle)"
}
