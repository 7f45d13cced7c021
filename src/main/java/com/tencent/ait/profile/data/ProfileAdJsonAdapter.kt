/*
 * Converts ProfileAd to and from JSON, using Moshi's Boolean and String adapters for the
 * individual values. Reading walks the object key by key and keeps each known value in a nullable
 * local, so a missing key can later fall back to the class default. Writing always emits all four
 * keys in a fixed order.
 */
package com.tencent.ait.profile.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProfileAdJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileAd>() {
  /**
   * The order here sets the indices that selectName returns, from isShow as 0 to link as 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isShow", "icon", "desc",
      "link")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isShow")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  override fun fromJson(reader: JsonReader): ProfileAd {
    var _isShow: Boolean? = null
    var _icon: String? = null
    var _desc: String? = null
    var _link: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null throws, whereas an absent key leaves its local null so it
        // gets the default below.
        0 -> _isShow = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isShow' was null at ${reader.path}")
        1 -> _icon = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'icon' was null at ${reader.path}")
        2 -> _desc = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'desc' was null at ${reader.path}")
        3 -> _link = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'link' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing field comes from a newly built default ProfileAd, so {"icon":"a"} yields isShow
    // false with empty desc and link.
    return ProfileAd(
        isShow = _isShow ?: ProfileAd().isShow,
        icon = _icon ?: ProfileAd().icon,
        desc = _desc ?: ProfileAd().desc,
        link = _link ?: ProfileAd().link
    )
  }

  override fun toJson(writer: JsonWriter, value: ProfileAd?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isShow")
    booleanAdapter.toJson(writer, value.isShow)
    writer.name("icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("desc")
    stringAdapter.toJson(writer, value.desc)
    writer.name("link")
    stringAdapter.toJson(writer, value.link)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ProfileAd)"
}
