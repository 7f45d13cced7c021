/*
 * Converts CarSeriesPicture values to and from JSON objects with Moshi, using one child adapter
 * for the two strings and one for the two ints. fromJson reads the keys into nullable slots and
 * then copies them over a default instance, so every property is optional in the input. toJson
 * writes all four keys back.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarSeriesPictureJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesPicture>() {
  /**
   * Index order must match the when branches in fromJson: url is 0, ext 1, width 2 and height 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url",
      "ext", "width", "height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "width")
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CarSeriesPicture").append(')') }

  override fun fromJson(reader: JsonReader): CarSeriesPicture {
    var url_ = null
    as String?
    var ext_ = null
    as String?
    var width_ = null
    as Int?
    var height_ = null
    as Int?
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A key that is present with a null value throws, while a missing key simply keeps the
        // default.
        0 -> url_ = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
        1 -> ext_ = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'ext' was null at ${reader.path}")
        2 -> width_ = intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'width' was null at ${reader.path}")
        3 -> height_ = intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'height' was null at ${reader.path}")
      }
    }

    reader.endObject()
    // Starting from the no-argument instance makes absent keys fall back to the data class
    // defaults. For example, {"url":"u","width":640} gives ext "jpg" and height 0.
    val localCarSeriesPicture = CarSeriesPicture()
    return localCarSeriesPicture.copy(
        url = (url_ ?: localCarSeriesPicture.url),
        ext = (ext_ ?: localCarSeriesPicture.ext),
        width = (width_ ?: localCarSeriesPicture.width),
        height = (height_ ?: localCarSeriesPicture.height))
  }
  /**
   * Null input is refused; wrap the adapter with nullSafe to write null pictures.
   */
  override fun toJson(writer: JsonWriter, car_: CarSeriesPicture?) {
    if (car_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, car_.url)
    writer.name("ext")
    stringAdapter.toJson(writer, car_.ext)
    writer.name("width")
    intAdapter.toJson(writer, car_.width)
    writer.name("height")
    intAdapter.toJson(writer, car_.height)
    writer.endObject()
  }
}
