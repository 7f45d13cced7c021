/*
 * Converts CarSeriesImageSet to and from JSON. fromJson walks the object's keys, storing each
 * known value in a local and skipping the rest, then builds the set from the required pagination
 * and groups. Series info is nullable, so a flag records whether its key appeared at all, which
 * tells an explicit null apart from an absent key. toJson writes all three keys, including a null
 * info.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("UNCHECKED_CAST")
class CarSeriesImageSetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarSeriesImageSet>() {

    private val options: JsonReader.Options = JsonReader.Options.of("serial_info", "pagination", "list")

    private val nullableCarSeriesImageInfoAdapter: JsonAdapter<CarSeriesImageInfo?> = moshi.adapter(CarSeriesImageInfo::class.java, emptySet(), "info")

    private val carSeriesImagesPaginationAdapter: JsonAdapter<CarSeriesImagesPagination> = moshi.adapter(CarSeriesImagesPagination::class.java, emptySet(), "pagination")

    /**
     * The list adapter is built from a parameterized List<CarSeriesImagesGroup> type, since a
     * plain class token would lose the element type to erasure.
     */
    private val listOfCarSeriesImagesGroupAdapter: JsonAdapter<List<CarSeriesImagesGroup>> = moshi.adapter(Types.newParameterizedType(List::class.java, CarSeriesImagesGroup::class.java), emptySet(), "groups")

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesImageSet)"

    override fun fromJson(reader: JsonReader): CarSeriesImageSet? {

        var info: CarSeriesImageInfo? = null
        var groups: List<CarSeriesImagesGroup>? = null
        var pagination: CarSeriesImagesPagination? = null
        // Tracks whether serial_info appeared, since info alone is null both when the key is
        // missing and when its value is null.
        var isInfoSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    info = nullableCarSeriesImageInfoAdapter.fromJson(reader)
                    isInfoSet = true
                }
                // Pagination and list may not be JSON null; either one throws.
                1 -> pagination = carSeriesImagesPaginationAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'pagination' was null at ${reader.path}")
                2 -> groups = listOfCarSeriesImagesGroupAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'groups' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = CarSeriesImageSet(
            pagination = pagination ?: throw JsonDataException("Required property 'pagination' missing at ${reader.path}"),
            groups = groups ?: throw JsonDataException("Required property 'groups' missing at ${reader.path}")
        )
        // If serial_info was present, its value wins, even a null; otherwise the constructor
        // default stays, which is also null here.
        return result.copy(info = if (isInfoSet) info else result.info)
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesImageSet?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("serial_info")
        nullableCarSeriesImageInfoAdapter.toJson(writer, value.info)
        writer.name("pagination")
        carSeriesImagesPaginationAdapter.toJson(writer, value.pagination)
        writer.name("list")
        listOfCarSeriesImagesGroupAdapter.toJson(writer, value.groups)
        writer.endObject()
    }
}
