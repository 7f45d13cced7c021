/*
 * Converts ProfileFollow to and from JSON under the keys id, desc, title, pic, isFollowed and
 * isFollowing. fromJson and toJson hand off to readFollow and writeFollow. Reading starts from an
 * all-default ProfileFollow and overrides only the keys it finds. Writing emits all six keys in
 * the same order as the options list.
 */
package com.tencent.ait.profile.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProfileFollowJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileFollow>() {
  private val options: JsonReader.Options
      = JsonReader.Options.of("id", "desc", "title", "pic", "isFollowed", "isFollowing")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val profilePictureAdapter: JsonAdapter<ProfilePicture> =
      moshi.adapter(ProfilePicture::class.java, emptySet(), "image")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isFollowed")

  override fun toJson(writer: JsonWriter, value: ProfileFollow?) = writeFollow(writer, value)

  override fun fromJson(reader: JsonReader): ProfileFollow? = readFollow(reader)

  fun readFollow(reader: JsonReader): ProfileFollow {
    var id: String? = null
    var desc: String? = null
    var title: String? = null
    var image: ProfilePicture? = null
    var isFollowed: Boolean? = null
    var isFollowing: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")

        1 -> desc = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'desc' was null at ${reader.path}")

        2 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'title' was null at ${reader.path}")

        // Here a null pic throws, unlike the favorite-article adapter, which keeps it as null.
        3 -> image = profilePictureAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'image' was null at ${reader.path}")
        // The flags must be JSON booleans; a null value throws here, and the boolean adapter
        // throws on a string or number.
        4 -> isFollowed = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isFollowed' was null at ${reader.path}")
        5 -> isFollowing = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isFollowing' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every field has a default, so the empty constructor works; for example
    // {"id":"3","isFollowing":true} yields id "3", an empty desc and title, a default
    // ProfilePicture, isFollowed true and isFollowing true.
    val result = ProfileFollow()
    return result.copy(
        id = id ?: result.id,
        desc = desc ?: result.desc,
        title = title ?: result.title,
        image = image ?: result.image,
        isFollowed = isFollowed ?: result.isFollowed,
        isFollowing = isFollowing ?: result.isFollowing
  )
  }

  fun writeFollow(writer: JsonWriter, follow: ProfileFollow?) {
    // Null input throws; wrap this adapter with nullSafe() to write JSON null.
    if (follow == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, follow.id)

    writer.name("desc")
    stringAdapter.toJson(writer, follow.desc)

    writer.name("title")
    stringAdapter.toJson(writer, follow.title)

    writer.name("pic")
    profilePictureAdapter.toJson(writer, follow.image)

    writer.name("isFollowed")
    booleanAdapter.toJson(writer, follow.isFollowed)

    writer.name("isFollowing")
    booleanAdapter.toJson(writer, follow.isFollowing)

    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ProfileFollow)"
}
