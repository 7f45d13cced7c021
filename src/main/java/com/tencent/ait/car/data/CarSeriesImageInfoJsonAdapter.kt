/*
 * Reads and writes CarSeriesImageInfo with Moshi. Both fields are optional in JSON. fromJson
 * collects whichever keys appear and lays them over a default-constructed instance, so a missing
 * key keeps its default while an explicit JSON null throws.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarSeriesImageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImageInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("serial_id", "serial_name")

  /**
   * The primitive long adapter rejects JSON null, so serial_id must be a number whenever it is
   * present.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CarSeriesImageInfo").append(')')
      }

  override fun fromJson(reader: JsonReader): CarSeriesImageInfo? {
    var id: Long? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"serial_name":"X"} gives id -1 from the default and name X.
    val result = CarSeriesImageInfo()
    return result.copy(
        id = id ?: result.id,
        name = name ?: result.name
    )
  }

  override fun toJson(writer: JsonWriter, value: CarSeriesImageInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always written, because neither field can be null.
    writer.name("serial_id")
    longAdapter.toJson(writer, value.id)
    writer.name("serial_name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}
