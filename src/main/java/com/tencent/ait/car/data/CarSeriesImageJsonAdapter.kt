/*
 * Converts CarSeriesImage to and from JSON with Moshi. image_url, position_id and position_name
 * are required and reject JSON null, while group is optional and nullable. group is not passed to
 * the constructor. fromJson therefore builds the object from the three required values first and
 * then assigns imagesGroup on the instance, which depends on that property being mutable.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarSeriesImageJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image_url", "position_id",
      "position_name", "group")

  /**
   * Shared by image_url and position_name, which are both non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "positionId")

  private val nullableCarSeriesImagesGroupAdapter: JsonAdapter<CarSeriesImagesGroup?> =
      moshi.adapter(CarSeriesImagesGroup::class.java, emptySet(), "group")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CarSeriesImage").append(')')
      }

  override fun fromJson(reader: JsonReader): CarSeriesImage? {
    var image: String? = null
    var positionId: Long? = null
    var positionName: String? = null
    var group: CarSeriesImagesGroup? = null
    // Separates an explicit "group": null, which sets imagesGroup to null, from an absent key,
    // which keeps whatever the constructor gave it.
    var isSet_group = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> image = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'image' was null at ${reader.path}")
        1 -> positionId = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'positionId' was null at ${reader.path}")
        2 -> positionName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'positionName' was null at ${reader.path}")
        3 -> {
          group = nullableCarSeriesImagesGroupAdapter.fromJson(reader)
          isSet_group = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing required key throws here only after the whole object has been consumed, naming the
    // property and the reader path.
    val result = CarSeriesImage(
        image = image ?: throw JsonDataException("Required property 'image' missing at ${reader.path}"),
        positionId = positionId ?: throw JsonDataException("Required property 'positionId' missing at ${reader.path}"),
        positionName = positionName ?: throw JsonDataException("Required property 'positionName' missing at ${reader.path}")
    )
    result.imagesGroup = if (isSet_group) group else result.imagesGroup
    return result
  }

  override fun toJson(writer: JsonWriter, value: CarSeriesImage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image_url")
    stringAdapter.toJson(writer, value.image)
    writer.name("position_id")
    longAdapter.toJson(writer, value.positionId)
    writer.name("position_name")
    stringAdapter.toJson(writer, value.positionName)
    writer.name("group")
    // group goes through the nullable adapter, so a null imagesGroup is handed to the writer as a
    // null value rather than throwing.
    nullableCarSeriesImagesGroupAdapter.toJson(writer, value.imagesGroup)
    writer.endObject()
  }
}
