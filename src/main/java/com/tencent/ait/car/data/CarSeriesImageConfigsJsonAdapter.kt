/*
 * Converts CarSeriesImageConfigs to and from JSON with Moshi. fromJson walks the object once. It
 * matches each key against a fixed name table and hands the value to a per-field adapter built in
 * the constructor. Required fields are checked twice: when a JSON null is read, and again after
 * the object ends, in case the key never appeared. toJson writes the five keys in the same order
 * as the name table.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarSeriesImageConfigsJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImageConfigs>() {
  /**
   * The index order here is what selectName returns, so cases 0 to 4 in fromJson must stay aligned
   * with it; -1 means an unrecognized key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image_source", "positions",
      "colors", "models", "relations")

  /**
   * The boxed Int type is used so that a JSON null reads as a null source instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "source")

  private val listOfCarSeriesImagePositionAdapter:
      JsonAdapter<List<CarSeriesImagePosition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CarSeriesImagePosition::class.java), emptySet(), "positions")

  private val carSeriesImageColorsAdapter: JsonAdapter<CarSeriesImageColors> =
      moshi.adapter(CarSeriesImageColors::class.java, emptySet(), "colors")

  private val listOfCarSeriesImageCarModelGroupAdapter:
      JsonAdapter<List<CarSeriesImageCarModelGroup>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CarSeriesImageCarModelGroup::class.java), emptySet(), "models")

  private val carSeriesConfigRelationsAdapter: JsonAdapter<CarSeriesConfigRelations> =
      moshi.adapter(CarSeriesConfigRelations::class.java, emptySet(), "relations")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CarSeriesImageConfigs").append(')')
      }

  override fun fromJson(reader: JsonReader): CarSeriesImageConfigs? {
    var image_source: Int? = null
    var positions: List<CarSeriesImagePosition>? = null
    var colors: CarSeriesImageColors? = null
    var models: List<CarSeriesImageCarModelGroup>? = null
    var relations: CarSeriesConfigRelations? = null
    // Records whether the key appeared at all, because a null image_source cannot tell an explicit
    // JSON null apart from an absent key.
    var isSet_image_source = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          image_source = nullableIntAdapter.fromJson(reader)
          isSet_image_source = true
        }
        // An explicit JSON null for a required list or object fails here at once, rather than
        // waiting for the missing-property check after endObject.
        1 -> positions = listOfCarSeriesImagePositionAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'positions' was null at ${reader.path}")
        2 -> colors = carSeriesImageColorsAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'colors' was null at ${reader.path}")
        3 -> models = listOfCarSeriesImageCarModelGroupAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'models' was null at ${reader.path}")
        4 -> relations = carSeriesConfigRelationsAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'relations' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // source is left out of the constructor so its declared default applies; any required key that
    // never appeared throws, naming that key and the reader path.
    val result = CarSeriesImageConfigs(
        positions = positions ?: throw JsonDataException("Required property 'positions' missing at ${reader.path}"),
        colors = colors ?: throw JsonDataException("Required property 'colors' missing at ${reader.path}"),
        models = models ?: throw JsonDataException("Required property 'models' missing at ${reader.path}"),
        relations = relations ?: throw JsonDataException("Required property 'relations' missing at ${reader.path}")
    )
    // The default is replaced only when the key was present, so {"image_source": null} and an
    // absent key both give null now, but a changed default would affect only the absent case.
    return result.copy(source = if (isSet_image_source) image_source else result.source)
  }

  override fun toJson(writer: JsonWriter, value: CarSeriesImageConfigs?) {
    if (value == null) {
      // Only wrapping with nullSafe() lets a null top-level value through; this adapter itself
      // rejects it.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image_source")
    nullableIntAdapter.toJson(writer, value.source)
    writer.name("positions")
    listOfCarSeriesImagePositionAdapter.toJson(writer, value.positions)
    writer.name("colors")
    carSeriesImageColorsAdapter.toJson(writer, value.colors)
    writer.name("models")
    listOfCarSeriesImageCarModelGroupAdapter.toJson(writer, value.models)
    writer.name("relations")
    carSeriesConfigRelationsAdapter.toJson(writer, value.relations)
    writer.endObject()
  }
}
