/*
 * Turns FlowDetailPicture into a JSON object with keys url, width and height, and back. fromJson
 * gathers each known key into a nullable local and skips unknown keys. It then fills any absent
 * field from the data class defaults. An explicit JSON null for any of the three keys throws
 * JsonDataException instead of falling back. toJson always writes all three keys in a fixed order.
 */
package com.tencent.ait.flow.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlowDetailPictureJsonAdapter(moshi: Moshi) : JsonAdapter<FlowDetailPicture>() {
  /**
   * The position of each name here is the index that selectName returns, so it must match the 0, 1
   * and 2 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

  /**
   * One Int adapter serves both width and height.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  override fun toString(): String = "GeneratedJsonAdapter(FlowDetailPicture)"

  override fun fromJson(reader: JsonReader): FlowDetailPicture {
    var url: String? = null
    var width: Int? = null
    var height: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'url' was null at ${reader.path}")
        1 -> width = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'width' was null at ${reader.path}")
        2 -> height = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'height' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that is missing keeps the default from a freshly built FlowDetailPicture. For example,
    // {"url":"a"} yields url "a", width 0, height 0, and {} yields all defaults.
    return FlowDetailPicture().copy(
        url = url ?: FlowDetailPicture().url,
        width = width ?: FlowDetailPicture().width,
        height = height ?: FlowDetailPicture().height
    )
  }

  override fun toJson(writer: JsonWriter, value: FlowDetailPicture?) {
    // This adapter is not null-safe by itself, so callers writing a possibly null picture must
    // wrap it with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.endObject()
  }
}
